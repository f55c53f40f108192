package com.ralsavia.reader.ink;

import android.graphics.Path;

import java.util.ArrayList;

/**
 * A StrokeOutline instance holds the Path's describing the
 * points and the control points of a Stroke.
 *
 */
class StrokeOutline extends ArrayList<Path> {

	/**
	 * The stroke whose state.paths supplied the two marker paths.
	 */
	final AbstractStroke owner;
	
	/**
	 * Fills the list with the points path and the controls path
	 * of the given stroke.
	 */
	StrokeOutline(AbstractStroke stroke) {
		this.owner = stroke;
		
		// Copies indexes 1 and 2 of the owner's paths at construction; later rebuilds do not
		// update this list.
		this.add(owner.state.paths.get(1));
		this.add(owner.state.paths.get(2));
	}
	
}
