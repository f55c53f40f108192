/*
 * Stroke type with fixed constructor values 12, 6 and 0.5 and no behaviour of its own.
 */
package com.ralsavia.reader.stroke.shape;

import com.ralsavia.reader.ink.AbstractStroke;
import com.ralsavia.reader.view.PPPageView;

public class ThickPen extends AbstractStroke {
    public ThickPen(PPPageView view) {
        super(view, 12, 6, 0.5);
    }
}
