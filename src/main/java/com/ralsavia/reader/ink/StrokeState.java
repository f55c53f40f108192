package com.ralsavia.reader.ink;

import android.graphics.Path;

import java.util.List;

/**
 * Render state shared between a stroke and its outline, holding the generated paths.
 */
class StrokeState {

	/**
	 * A list of Path's that represent this stroke, or null while
	 * they are being rebuilt.
	 *
	 * Index 0 stores the main Path which is the actual stroke rendered
	 * on screen. Index 1 holds the point markers and index 2 the
	 * control point markers.
	 */
	public List<Path> paths;
	
	/**
	 * Name of the class that created this state.
	 */
	public String className;
	
	/**
	 * The stroke that owns this state.
	 */
	final AbstractStroke owner;
	
	/**
	 * The paths start null, so readers must handle null until the first successful build.
	 */
	StrokeState(AbstractStroke stroke) {
		this.owner = stroke;
	}
	
}
