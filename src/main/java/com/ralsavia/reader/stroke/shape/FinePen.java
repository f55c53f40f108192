/*
 * Stroke type with fixed constructor values 4, 6 and 0.5 and no behaviour of its own.
 */
package com.ralsavia.reader.stroke.shape;

import com.ralsavia.reader.ink.AbstractStroke;
import com.ralsavia.reader.view.PPPageView;

public class FinePen extends AbstractStroke {
    public FinePen(PPPageView view) {
        super(view, 4, 6, 0.5);
    }
}
