/*
 * Stroke subclass built with a null view and three zero constructor values.
 */
package com.ralsavia.reader.stroke.shape;

import com.ralsavia.reader.ink.AbstractStroke;

public class EmptyPen extends AbstractStroke {
    protected EmptyPen() {
        super(null, 0, 0, 0);
    }
}
