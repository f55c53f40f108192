/*
 * Stroke type with fixed constructor values 8, 4 and 0.8 and no behaviour of its own.
 */
package com.ralsavia.reader.stroke.shape;

import com.ralsavia.reader.ink.AbstractStroke;
import com.ralsavia.reader.view.PPPageView;

public class MarkerPen extends AbstractStroke {
    public MarkerPen(PPPageView view) {
        super(view, 8, 4, 0.8f);
    }
}
