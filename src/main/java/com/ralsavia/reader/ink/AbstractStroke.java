package com.ralsavia.reader.ink;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;

import com.ralsavia.reader.stroke.shape.EraserPen;
import com.ralsavia.reader.stroke.shape.FinePen;
import com.ralsavia.reader.stroke.shape.HighlighterPen;
import com.ralsavia.reader.stroke.shape.MarkerPen;
import com.ralsavia.reader.stroke.shape.StrokeLine;
import com.ralsavia.reader.stroke.shape.ThickPen;
import com.ralsavia.reader.view.PPPageView;
import com.ralsavia.reader.view.PPReaderView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * An Abstract Stroke is a single line that is drawn on screen,
 * like a pen scribble.
 *
 */
public abstract class AbstractStroke implements Stroke {
	
	/**
	 * A raw list of points as they come from a pen, a mouse or a touch screen.
	 */
	private List<StrokePoint> points = new ArrayList<StrokePoint>();
	
	/**
	 * Simplified points that will be rendered on screen.
	 */
	private final List<StrokePoint> committed;
	
	/**
	 * A list of points that may be simplified further based on
	 * historical data.
	 */
	private List<StrokePoint> pending;
	
	/**
	 * Configured only when width is positive; otherwise it keeps Paint defaults.
	 */
	private final Paint paint = new Paint();
	
	/**
	 * The time of the last add() operation, as computed from the relevant
	 * MotionEvent, or 0 if no points were added.
	 */
	private Date lastTime = new Date(0);
	
	/**
	 * The coordinates of the last added point.
	 */
	private PointF lastPoint;
	
	/**
	 * This stroke's render state: the generated paths and the class name.
	 */
	final StrokeState state = new StrokeState(this);
	
	/**
	 * Default stroke thickness; zero or negative skips the Paint setup in the constructor.
	 */
	private final double width;
	
	/**
	 * Douglas-Peucker tolerance at zoom 1; rebuildPaths divides it by zoom, so 2.0 at zoom 4
	 * becomes 0.5.
	 */
	private final double tolerance;
	
	/**
	 * Expected in 0..1; multiplied by 255 for the Paint alpha, so 0.5 gives 127.
	 */
	private final double opacity;
	
	private final PPPageView view;
	
	/**
	 * Segments shorter than this value are drawn as straight lines
	 * instead of curves.
	 */
	private final double minSegment = 0.25;
	
	/**
	 * Rebuilt from scratch on every rebuildPaths and replaced wholesale by loadPath.
	 */
	private String pathData = "";
	
	/**
	 * Once more than this many simplified points are pending, they move to committed and stop
	 * being re-simplified.
	 */
	private final int flushThreshold = 5;
	
	/**
	 * Common method for creating Stroke instances.
	 * 
	 * @param view view on which the Stroke will be drawn
	 * @param action a string identifying the action that created the Stroke event
	 * @return an instance of a valid Stroke
	 */
	public static Stroke create(PPPageView view, String action) {
		// HighlighterPen is the fallback for any unmatched action; matching ignores case and a
		// null action throws.
		AbstractStroke stroke;
		stroke = new HighlighterPen(view);
		if (action.equalsIgnoreCase("color")) { stroke = new ThickPen(view); }
		if (action.equalsIgnoreCase("draw")) { stroke = new MarkerPen(view); }
		if (action.equalsIgnoreCase("outline")) { stroke = new FinePen(view); }
		if (action.equalsIgnoreCase("erase")) { stroke = new EraserPen(view); }
		return stroke;
	}
		
	/**
	 * Abstract stroke class. Must be subclassed by another class.
	 * 
	 * @param width the default width for this line.
	 * @param tolerance this tuning constant reduces the amount of points in the simplified list
	 * that may appear in the stroke.
	 */
	public AbstractStroke(PPPageView view, double width, double tolerance, double opacity) {
		this.view = view;
		this.width = width;
		this.tolerance = tolerance;
		this.committed = new ArrayList<StrokePoint>();
		this.pending = new ArrayList<StrokePoint>();
		this.opacity = opacity;
		state.className = this.getClass().toString();
        
        if (width > 0.0) {
        	paint.setColor(Color.BLACK);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeCap(Paint.Cap.ROUND);
			paint.setStrokeJoin(Paint.Join.ROUND);
			paint.setStrokeWidth((float) width);
			paint.setAntiAlias(true);
			paint.setAlpha((int) (opacity * 255));
        }
	}
	
	/**
	 * Returns the perpendicular distance of point p from the line
	 * through p0 and p1 (twice the triangle area divided by the base).
	 *
	 * @param p0 endpoint 0
	 * @param p1 endpoint 1
	 * @param p anchor point
	 * 
	 * @return the distance of p from the line p0-p1
	 */
	private double curvature(PointF p0, PointF p1, PointF p) {
		// Shoelace area of triangle p0,p1,p; doubled and divided by the base it gives the height
		// of p above p0-p1.
		double area = Math.abs(0.5 * (p0.x * p1.y + p1.x * p.y + p.x * p0.y - p1.x * p0.y - p.x * p1.y - p0.x * p.y));
		double distance = Math.sqrt(Math.pow(p0.x - p1.x, 2) + Math.pow(p0.y - p1.y, 2));
		
		// If p0 and p1 coincide, distance is 0 and this yields NaN or Infinity.
		return 2 * area / distance;
	}
	
	
	/**
	 * Returns the distance between two points.
	 * 
	 * @param p0 endpoint 0
	 * @param p1 endpoint 1
	 * 
	 * @return the distance between p0 and p1, or 0 if either is null
	 */
	private float distance(PointF p0, PointF p1) {
		if (p0 == null || p1 == null) { return 0; }
		return (float) Math.sqrt(Math.pow(p0.x - p1.x, 2) + Math.pow(p0.y - p1.y, 2));
	}

	/**
	 * Computes the factor that maps screen coordinates to page coordinates.
	 */
	private float computeScale(PPReaderView reader) {
		float scaleFactor;
		boolean singlePage = reader.isSinglePageLayout();
		
		DisplayMetrics metrics = view.getResources().getDisplayMetrics();
		// The fixed 38 pixels are added to the screen height before computing the page-to-view
		// ratio.
		int viewHeight = metrics.heightPixels + 38;
		float pageWidth = (float) reader.getPageWidth();
		float scale = pageWidth / viewHeight;
		
		// In two-page layout zoom is scaled by pageWidth / viewHeight, e.g. 768 / (1000 + 38)
		// gives about 0.74 times zoom.
		scaleFactor = singlePage ? reader.getZoom() : reader.getZoom() * scale;
		return scaleFactor;
	}
	
	/**
	 * Hook for reacting to the current zoom state; currently does nothing.
	 * 
	 * @param zoom the reader zoom value
	 */
	private void onZoomChanged(float zoom) {
	}
	
	/**
	 * Given a path, populates the state with the current paths
	 * so it can be used by the renderer.
	 * 
	 * @param mainPath path that describes the stroke
	 * @param pointsPath points that describe the stroke
	 * @param controlsPath control points that describe the stroke
	 */
	private void storePaths(Path mainPath, Path pointsPath, Path controlsPath) {
		List<Path> paths = new ArrayList<Path>();
		
		paths.add(mainPath);
		paths.add(pointsPath);
		paths.add(controlsPath);
		
		state.paths = paths;
	}
	
	
	/**
	 * Shared logic to append a segment to the current set of paths.
	 * 
	 * @param mainPath the resulting positions
	 * @param pointsPath the resulting points
	 * @param controlsPath the resulting controls
	 * @param points list of points from the potential set of data being used
	 * @param i index of the point we are processing
	 * @param zoomFactor the current zoom factor, used to compute the point size
	 */
	private void appendSegment(Path mainPath, Path pointsPath, Path controlsPath, List<StrokePoint> points, int i, double zoomFactor) {
		/*
		 * Constant X is used when connecting two Bezier controls to create
		 * a smooth curve.
		 */
		final float x = 0.7F;
		
		/*
		 * This is the scaled point size that is read from the zoom factor
		 */
		float pointSize = (float) (2 / zoomFactor);
		
		/*
		 * Grab the points from the x-1 up to x+1 relevant slots. Beware that
		 * depending on the index, some points may not be available so
		 * handle overflow.
		 */
		PointF p_0, p0, p1, p2;

		// For the first point the previous point is itself, producing a zero-length segment.
		if (i > 0)
			p_0 = points.get(i - 1).getPoint();
		else
			p_0 = points.get(i).getPoint();
		
		// A corner at i-1 stops looking further back, so the curve does not bend across that
		// corner.
		if (i > 1 && !points.get(i - 1).isCorner())
			p0 = points.get(i - 2).getPoint();
		else
			p0 = p_0;

		p1 = points.get(i).getPoint();
		
		// At the last point, or when this point is a corner, p2 falls back to p1.
		if (i + 1 < points.size() && !points.get(i).isCorner())
			p2 = points.get(i + 1).getPoint();
		else
			p2 = p1;
		
		/*
		 * Define midway points.
		 */
        float m0x = (p0.x + p_0.x) / 2.0f;
        float m0y = (p0.y + p_0.y) / 2.0f;
        float m1x = (p_0.x + p1.x) / 2.0f;
        float m1y = (p_0.y + p1.y) / 2.0f;
        float m2x = (p1.x + p2.x) / 2.0f;
        float m2y = (p1.y + p2.y) / 2.0f;
                
        /*
         * Calculate the distances between neighbor points.
	     */
        float L012 = distance(p0, p_0);
        float L123 = distance(p_0, p1);
        float L234 = distance(p1, p2);
        
        /*
         * If the distance between two points is too low, we add
         * a straight line to the current point.
         */
        if (L123 < minSegment) {
			// The curve below is still appended after this line, so a short segment gets both a
			// lineTo and a cubicTo.
			mainPath.lineTo(p1.x, p1.y);
			pointsPath.addCircle(p1.x, p1.y, pointSize, Path.Direction.CCW);

			this.pathData += String.format("L %s,%s ", p1.x, p1.y);
		}
        
        /*
         * This calculation defines a triangle of sorts between the first three points.
         */
        float k1 = L012 / (L012 + L123);
        // Weights for splitting midpoints by neighbouring lengths; a zero denominator yields NaN,
        // which is not guarded.
        float k2 = L123 / (L234 + L123);
        float b1x = m0x + (m1x - m0x) * k1;
        float b1y = m0y + (m1y - m0y) * k1;
        float b2x = m1x + (m2x - m1x) * k2;
        float b2y = m1y + (m2y - m1y) * k2;

        /*
         * Compute the two Bezier control points of the segment.
         */
		PointF c1 = new PointF();
		PointF c2 = new PointF();
        
		// Shifts the weighted midpoint so its base lands on p_0, then pulls toward m1 by factor x.
		c1.x = b1x + (m1x - b1x) * x + p_0.x - b1x;
		c1.y = b1y + (m1y - b1y) * x + p_0.y - b1y;

		c2.x = b2x + (m1x - b2x) * x + p1.x - b2x;
		c2.y = b2y + (m1y - b2y) * x + p1.y - b2y;

		/*
		 * If the distance between the previous point and its new
		 * control is lower than the min segment size, we connect
		 * the two points without using a control.
		 */
		float p_0c1 = distance(p_0, c1);
		float p1c2 = distance(p1, c2);

		// A line replaces the curve only when both controls sit within minSegment of their
		// anchors.
		if (p_0c1 < minSegment && p1c2 < minSegment) {
			mainPath.lineTo(p1.x, p1.y);
			pointsPath.addCircle(p1.x, p1.y, pointSize, Path.Direction.CCW);
			
			this.pathData += String.format("L %s,%s ", p1.x, p1.y);
			
		} else {
			mainPath.cubicTo(c1.x, c1.y, c2.x, c2.y, p1.x, p1.y);
			controlsPath.addCircle(c1.x, c1.y, pointSize, Path.Direction.CCW);
			controlsPath.addCircle(c2.x, c2.y, pointSize, Path.Direction.CCW);
			pointsPath.addCircle(p1.x, p1.y, pointSize, Path.Direction.CCW);
			
			this.pathData += String.format("C %s,%s %s,%s %s,%s ", c1.x, c1.y, c2.x, c2.y, p1.x, p1.y);
		}
	}

	
	/**
	 * Simplifies the points and then creates a smooth curve between those,
	 * generating three different Path's - one for the outline, two for
	 * the points and the control points.
	 */
	private void rebuildPaths(float zoom) {
		try {
			/*
			 * Re-generates the list of simplified points using tolerance / zoom
			 * in order to match the current zoom.
			 */
			double t = tolerance / zoom;
			// Only the raw points since the last flush are simplified; committed points are never
			// revisited.
			pending = this.simplifyPoints(points, t);
			// Nothing is drawn until at least two simplified points exist, so a single tap leaves
			// no path.
			if (committed == null || committed.size() == 0) {
				if (pending == null || pending.size() < 2)
					return;
			}

			/*
			 * Reset the path existing in the current state.
			 */
			state.paths = null;
			this.pathData = "";
			// Flushing here clears the raw points, so the next segment starts from a fresh list
			// and its first point is not joined to the committed tail.
			if (pending.size() > flushThreshold) {
				committed.addAll(pending);
				pending = new ArrayList<StrokePoint>();
				points = new ArrayList<StrokePoint>();
			}
			
			/*
			 * Each Path is responsible for a different function.
			 * 
			 * One, pathMain, describes the general outline of the stroke.
			 * 
			 * Two, pathPoints contains circles that describe the position
			 * of the points of the stroke.
			 * 
			 * Thirdly, pathControls contains circles that describe the positions
			 * of Bezier control points.
			 * 
			 * paths is stored as [pathMain, pathPoints, pathControls].
			 */
			Path pathMain = new Path();
			Path pathPoints = new Path();
			Path pathControls = new Path();
			
			/*
			 * We start by adding the first point without a control.
			 */
			if (committed.size() > 0) {
				pathMain.moveTo(committed.get(0).getPoint().x, committed.get(0).getPoint().y);
				this.pathData += String.format("M %s,%s ", committed.get(0).getPoint().x, committed.get(0).getPoint().y);
			} else {
				pathMain.moveTo(pending.get(0).getPoint().x, pending.get(0).getPoint().y);
				this.pathData += String.format("M %s,%s ", pending.get(0).getPoint().x, pending.get(0).getPoint().y);
			}
			int segmentCount = 0;
			for (int i = 1; i < committed.size(); i++) {
				appendSegment(pathMain, pathPoints, pathControls, committed, i, zoom);
				segmentCount += 1;
			}
			for (int i = 1; i < pending.size(); i++) {
				appendSegment(pathMain, pathPoints, pathControls, pending, i, zoom);
				segmentCount += 1;
			}
			storePaths(pathMain, pathPoints, pathControls);
		} catch (Exception e) {
			// Any exception aborts this rebuild only; paths may stay null until the next point
			// succeeds.
			Log.d("Ralsavia", "Stroke.generatePaths() - Something went wrong during path build: " + e);
		}
	}
	
	/**
	 * Returns the path currently rendered by this stroke.
	 * 
	 * The path is represented by a Path, a special list of points that
	 * can be manipulated and scaled.
	 * 
	 * @return the current path
	 */
	public Path getPath() {
		Path path = null;
		try {
			// A NullPointerException from missing paths is swallowed and reported as a null path.
			path = state.paths.get(0);
		} catch (NullPointerException npe) {
			// No path found.
		}
		return path;
	}
	
	/**
	 * Algorithm based on Douglas-Peucker.
	 * 
	 * @param points input points coming from the digitizer
	 * @return the simplified list of points
	 */
	protected List<StrokePoint> simplifyPoints(List<StrokePoint> points, double tolerance) {
		List<StrokePoint> simplified = points;
		
		/*
		 * If we have close to no information, return.
		 */
		if (points == null || points.size() < 3)
			return simplified;

		/*
		 * Algorithm simplify_douglas_peucker()
		 */
		int last = points.size() - 1;

		List<Integer> pivots = new ArrayList<Integer>();

		pivots.add(0);
		pivots.add(last);
		// Compares references, not coordinates; addPoint always creates new StrokePoint objects,
		// so this loop only runs if the same instance repeats.
		while (points.get(0) == points.get(last)) {
			last -= 1;
		}
		
		// Uses the possibly shortened last, but the pivot list already contains the original last
		// index.
		collectSplitIndices(points, 0, last, tolerance, pivots);
		
		/*
		 * We collected all points, now build a list.
		 */

		simplified = new ArrayList<StrokePoint>(pivots.size());
		// Recursion adds pivots out of order; sorting restores stroke order before building the
		// list.
		Collections.sort(pivots);

		for (Integer p : pivots) {
			simplified.add(points.get(p.intValue()));
		}

		return simplified;
	}


	/**
	 * Collects indexes of split nodes according to the
	 * Douglas-Peucker algorithm.
	 * 
	 * @param points points to scan
	 * @param start the slot to start scanning from
	 * @param end the slot where scanning should end
	 * @param tolerance the tolerance to apply to point collection
	 * @param pivots an output parameter carrying the indexes of the pivots we found
	 */
	private void collectSplitIndices(List<StrokePoint> points, int start, int end, double tolerance, List<Integer> pivots) {
		double maxDistance = 0.0;
		int index = 0;

		/*
		 * From the start point up to, but excluding, the end point.
		 */
		for (int i = start; i < end; i++) {
			double distance = this.curvature(points.get(start).getPoint(), points.get(end).getPoint(), points.get(i).getPoint());
			if (distance > maxDistance) {
				index = i;
				maxDistance = distance;
			}
		}

		/*
		 * If maxDistance exceeds the tolerance, keep that point and recurse
		 * on both halves. Otherwise the points in between are dropped.
		 */
		if (maxDistance > tolerance && index != 0) {
			pivots.add(index);
			// Both halves share index as an endpoint; it is added to pivots once, here.
			collectSplitIndices(points, start, index, tolerance, pivots);
			collectSplitIndices(points, index, end, tolerance, pivots);
		}
	}
	
	
	public void setColor(int hex) {
		paint.setColor(hex);
		paint.setAlpha((int) (opacity * 255));
	}
	
	/**
	 * Adds a point to this Stroke and immediately attempts to update
	 * the internal Path descriptor.
	 * 
	 * @param point point to add. Must not be duplicated verbatim.
	 * @param time cursor speed. Pass 0 if not used.
	 */
	protected void addPoint(PointF point, double time, float zoom) {
		StrokePoint last = (points.size() > 0) ? points.get(points.size() - 1) : null;
		
		// Exact repeats of the previous raw point are ignored, so no zero-length entry triggers a
		// rebuild.
		if (last == null || (last.getPoint().x != point.x || last.getPoint().y != point.y)) {			
			points.add(new StrokePoint(this, point, time));
			rebuildPaths(zoom);
			onZoomChanged(zoom);
		}
	}
	
	protected void processEvent(MotionEvent event, float viewScale) {
		PointF point = new PointF(event.getX(), event.getY());
		PPReaderView reader = (PPReaderView) view.getParent();
		// Screen coordinates are divided by scale and then offset by the view position in the same
		// units.
		float scale = computeScale(reader);
		
		point.x = point.x / scale;
		point.y = point.y / scale;
		
		point.x -= view.getLeft() / scale;
		point.y -= view.getTop() / scale;

		Date currentTime = new Date(event.getEventTime());
		double lapse = 0.0;

		/*
		 * If this is not the first point in the Stroke, compute the speed
		 * of the cursor since the previous point.
		 */
		if (!lastTime.equals(new Date(0))) {
			double delta = currentTime.getTime() - lastTime.getTime();
			double d = (double) distance(point, lastPoint);
			// Speed in page units per millisecond; 0 when time has not advanced or the point did
			// not move.
			lapse = (delta > 0) && (d > 0) ? (double) d / delta : 0;
		}
		
		lastPoint = point;
		lastTime = currentTime;
		
		// Uses the reader zoom for simplification, not the viewScale argument.
		this.addPoint(point, lapse, reader.getZoom());
	}
	
	@Override
	public void onDown(MotionEvent event, float viewScale) {
		processEvent(event, viewScale);

		/*
		 * Issue a repaint of the page view.
		 */
		view.invalidate();		
	}
	
	/**
	 * Loads this Stroke with a Path descriptor as stored in a file.
	 * 
	 * This method expects a raw String descriptor that will be parsed
	 * to populate the current state.
	 * 
	 * The descriptor format is "M x,y [C(ontrol) cx,cy cx,cy x,y]" followed
	 * by "L x,y" and similar.
	 * 
	 * @param descriptor stroke description as read from a file
	 */
	public void loadPath(String descriptor) {
		Path mainPath = new Path();
		Path pointsPath = new Path();
		
		// Tokens are split on single spaces; an M, L or C with fewer following tokens than
		// expected throws.
		String[] coords = descriptor.split(" ");
		String[] pstr;
		int i = 0;
		while (i < coords.length) {
			if (coords[i].equalsIgnoreCase("M")) {
				pstr = coords[i+1].split(",");

				float x = Float.parseFloat(pstr[0]);
				float y = Float.parseFloat(pstr[1]);
				// Only end points go into committed; C control points are drawn but not kept.
				committed.add(new StrokePoint(this, new PointF(x, y), 0.0));
				mainPath.moveTo(x, y);
				i = i + 2;
			} else if (coords[i].equalsIgnoreCase("L")) {
				pstr = coords[i+1].split(",");

				float x = Float.parseFloat(pstr[0]);
				float y = Float.parseFloat(pstr[1]);
				mainPath.lineTo(x, y);
				committed.add(new StrokePoint(this, new PointF(x, y), 0.0));
				i = i + 2;
			} else if (coords[i].equalsIgnoreCase("C")) {
				String[] pstr2 = coords[i+1].split(",");
				String[] pstr3 = coords[i+2].split(",");
				String[] pstr4 = coords[i+3].split(",");

				float a0 = Float.parseFloat(pstr2[0]);
				float a1 = Float.parseFloat(pstr2[1]);
				float b0 = Float.parseFloat(pstr3[0]);
				float b1 = Float.parseFloat(pstr3[1]);
				float x = Float.parseFloat(pstr4[0]);
				float y = Float.parseFloat(pstr4[1]);
				committed.add(new StrokePoint(this, new PointF(x, y), 0.0));
				mainPath.cubicTo(a0, a1, b0, b1, x, y);				
				i = i + 4;
			} else {
				// Skip unknown or empty tokens.
				i = i + 1;
			}
		}
		
		// The points path doubles as the controls path, and both are empty here.
		storePaths(mainPath, pointsPath, pointsPath);
		this.pathData = descriptor;
	}
	
	@Override
	public Paint getPaint() {
		return paint;
	}
	
	/**
	 * Convenience method to retrieve the current number of relevant
	 * points in this Stroke.
	 * 
	 * @return number of points
	 */
	public int getPointCount() {
		// Counts simplified points only; raw points not yet simplified are excluded.
		return committed.size() + pending.size();
	}
	
	/**
	 * Convenience method to retrieve a point at the given index.
	 * 
	 * @return the requested point
	 */
	public PointF getPointAt(int index) {
		PointF point;

		if (index < committed.size()) {
			point = committed.get(index).getPoint();
		} else {
			int rebased = index - committed.size();
			// Indexes past committed read from pending; beyond both this throws.
			point = pending.get(rebased).getPoint();
		}

		return point;
	}
	
	@Override
	public void onMove(MotionEvent event, float viewScale) {
		processEvent(event, viewScale);
		
		/*
		 * Same as above: repaint the page view.
		 */
		view.invalidate();
	}
	
	@Override
	public String getPathData() {
		return pathData;
	}
	
	@Override
	public void onUp(MotionEvent event, float viewScale) {
		processEvent(event, viewScale);

		/*
		 * Each segment is simplified and drawn as soon as it is produced,
		 * so this last step only performs a final repaint.
		 */
		view.invalidate();
	}
	
	@Override
	public double getWidth() {
		return this.width;
	}
	
	@Override
	public List<Path> getOutline() {
		StrokeOutline outline = null;
		
		try {
			// Throws NullPointerException while paths are null, which is caught and reported as
			// null.
			outline = new StrokeOutline(this);
		} catch (NullPointerException npe) {
			// No path exist yet.
		}
		
		return outline;
	}
	
	@Override
	public double getOpacity() {
		return this.opacity;
	}
	
	@Override
	public String getColorHex() {
		int hex = paint.getColor();
		// Includes alpha, e.g. opaque black prints "#FF000000"; transparent black prints "#0".
		return String.format("#%X", hex);
	}

	@Override
	public double getStrokeWidth() {
		return width;
	}

	@Override
	public List<StrokeLine> getSegments() {
		List<PointF> points = getPoints();
		List<StrokeLine> segments = new ArrayList<StrokeLine>();
		for (int i = 1; i < points.size(); i++) {
			segments.add(new StrokeLine(points.get(i - 1), points.get(i)));
		}
		return segments;
	}

	@Override
	public List<PointF> getPoints() {
		List<PointF> points = new ArrayList<PointF>();
		int n = getPointCount();
		for (int i = 0; i < n; i++) {
			points.add(getPointAt(i));
		}
		return points;
	}
}
