/*
 * Stroke type with fixed constructor values 1, 3 and 1 and no behaviour of its own.
 */
package com.ralsavia.reader.stroke.shape;

import com.ralsavia.reader.ink.AbstractStroke;
import com.ralsavia.reader.view.PPPageView;

public class HighlighterPen  extends AbstractStroke {
    public HighlighterPen(PPPageView view) {
        super(view, 1, 3, 1);
    }
}
