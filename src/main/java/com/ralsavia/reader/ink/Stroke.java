package com.ralsavia.reader.ink;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.view.MotionEvent;

import com.ralsavia.reader.stroke.shape.StrokeLine;

import java.util.List;

/**
 * A stroke is a single line that is drawn on screen to create a drawing.
 *
 */
public interface Stroke {

	/**
	 * Returns a Path - a set of coordinates - that describes the stroke.
	 * 
	 * @return the Path
	 */
	Path getPath();
	
	/**
	 * Returns the Paint used to render the main path; in AbstractStroke it carries width, color
	 * and opacity.
	 */
	Paint getPaint();
	
	/**
	 * Returns the path as a data String: a simple series of instructions
	 * that may be stored in a file or displayed when needed.
	 * 
	 * @return path data String
	 */
	public String getPathData();
	
	/**
	 * Returns a color in hex format that may be stored in a file,
	 * for example "#FF222222".
	 * 
	 * @return color string
	 */
	public String getColorHex();
	
	/**
	 * Returns the stroke opacity.
	 * 
	 * We expect a value between 0 (transparent) and 1 (opaque).
	 * 
	 * @return alpha value represented as a double.
	 */
	public double getOpacity();
	
	/**
	 * Returns the thickness of the stroke.
	 * 
	 * @return stroke width in pixels.
	 */
	public double getStrokeWidth();
	
	/**
	 * Returns the default width (thickness) of this stroke type.
	 * 
	 * @return stroke width in pixels.
	 */
	public double getWidth();

	/**
	 * Creates, if needed, a virtual outline for this stroke.
	 * 
	 * @return the outline as a list of paths or null if generation failed.
	 */
	public List<Path> getOutline();

	/**
	 * Returns a list of the simplified points that define the stroke.
	 * 
	 * @return a list of points
	 */
	public List<PointF> getPoints();
    
	/**
     * Returns a list of segments. A segment is a line between two points.
     * 
     * @return segment list
     */
	public List<StrokeLine> getSegments();

	/*
	 * The methods below feed input events into the stroke.
	 */
	
	public void onDown(MotionEvent event, float zoom);
	
	/**
	 * Feeds one move sample; coordinates are converted to page space, and the zoom argument is not
	 * read by AbstractStroke.
	 */
	public void onMove(MotionEvent event, float zoom);
	
	/**
	 * Final sample of the stroke; in AbstractStroke it is added like any other point before a
	 * repaint.
	 */
	public void onUp(MotionEvent event, float zoom);

	/**
	 * The argument is an ARGB int; AbstractStroke reapplies its own opacity afterwards, so any
	 * alpha passed in is overwritten.
	 */
	public void setColor(int hex);

}
