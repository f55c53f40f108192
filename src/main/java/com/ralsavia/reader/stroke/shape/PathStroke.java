/*
 * Stroke rebuilt from saved data: passes the given width and opacity to AbstractStroke, sets the
 * colour, then loads its shape from the path-data string.
 */
package com.ralsavia.reader.stroke.shape;

import com.ralsavia.reader.ink.AbstractStroke;
import com.ralsavia.reader.view.PPPageView;

public class PathStroke extends AbstractStroke {

    public PathStroke(PPPageView view, double strokeWidth, double opacity, int colorValue, String pathStroke) {
        super(view, strokeWidth, 0, opacity);
        setColor(colorValue);
        loadPath(pathStroke);
    }

}
