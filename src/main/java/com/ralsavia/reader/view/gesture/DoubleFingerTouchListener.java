/*
 * Interprets a two-finger drag on the current page and acts on it. Each two-pointer move passes
 * the fingers' midpoint through a GestureState machine. detectGesture picks ZOOMING or SWIPING
 * from the first moves, and SWIPING slides the tools vertically. Enough accumulated turn from
 * trackRotation promotes a swipe to ROTATING, where applyUndoRedo pops strokes or restores them.
 * reset ends the gesture, saves the page's strokes and restores the saved listener.
 */
package com.ralsavia.reader.view.gesture;

import android.content.Context;
import android.graphics.PointF;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.Toast;

import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.ink.Stroke;
import com.ralsavia.reader.stroke.persistence.StrokeStore;
import com.ralsavia.reader.view.PPPageView;
import com.ralsavia.reader.view.PPReaderView;

import java.util.ArrayList;
import java.util.List;

public class DoubleFingerTouchListener implements TouchEventHandler {

	public DoubleFingerTouchListener(PPReaderView readerView) {
		this.readerView = readerView;
		strokeHelper = readerView.getStrokePersistenceHelper();
	}

	@Override
	public void onTouchEvent(MotionEvent ev) {
		int action = ev.getAction() & MotionEvent.ACTION_MASK;

		// Assumes getPageNumber is 1-based and the current page's view sits at child index page -
		// 1.
		PPPageView pageView = (PPPageView) readerView.getChildAt(readerView.getPageNumber() - 1);

		switch (action) {
			case MotionEvent.ACTION_MOVE:
				if (ev.getPointerCount() == 2) {
					PointF centerPointF = midpoint(ev);

					switch (gestureState) {
						case ROTATING:
							trackRotation(centerPointF);
							applyUndoRedo(pageView);
							break;
						case SWIPING:
							trackRotation(centerPointF);
							startUndoRedo();

							if (lastSwipeY == -1) {
								lastSwipeY = centerPointF.y;
							}
							// Positive when the midpoint moves up: from y 300 to 290, dx is 10.
							final float dx = lastSwipeY - centerPointF.y;
							lastSwipeY = centerPointF.y;
							readerView.moveTools((int) dx);
							break;
						case ZOOMING:
							// Runs only once a pinch start span has been recorded. The zoom scales
							// the start zoom by the span ratio, so a start span of 200 at zoom 1.0
							// and a current span of 300 give 1.5. The current span is floored at
							// minSpan (20).
							if (readerView.getOnTouchPinchingStartSpan() > 0 && !readerView.isDoubleFingerListenerActive()) {
								totalDelta = 0;
								float pinchSpan = Math.max(minSpan, readerView.getPinchSpan(ev));
								float zoom = (pinchSpan / readerView.getOnTouchPinchingStartSpan()) * readerView.getOnTouchPinchingStartZoom();
								readerView.zoomAt(zoom, centerPointF);
							}
							break;
						case UNKNOWN:
							PointF gesturePoint1 = new PointF(ev.getX(0), ev.getY(0));
							PointF gesturePoint2 = new PointF(ev.getX(1), ev.getY(1));

							detectGesture(centerPointF, deltaY(gesturePoint1, gesturePoint2));
							break;
					}

					PointF p1 = new PointF(ev.getX(0), ev.getY(0));
					PointF p2 = new PointF(ev.getX(1), ev.getY(1));

					if (initialPoints[0] == null) {
						initialPoints[0] = p1;
						initialPoints[1] = p2;
						firstEventTime = ev.getEventTime();
					}

					startPoints[0] = p1;
					startPoints[1] = p2;

					lastEventTime = ev.getEventTime();
				}
				break;
			case MotionEvent.ACTION_POINTER_UP:
			case MotionEvent.ACTION_UP:
				// A pointer-up event still counts the lifting pointer, so this normally fires on
				// the final ACTION_UP, when one pointer remains.
				if (ev.getPointerCount() < 2) {
					readerView.toggleToolsOffset();
					reset(pageView);
				}
				break;
			default:
				Log.e("MagReader", "PPDoubleFingerTouchListener.onTouchEvent - action: " + action);
				break;
		}
	}

	private final PPReaderView readerView;
	private final StrokeStore strokeHelper;

	private final float zoomThreshold = 20f;
	private final float rotateThreshold = 10f;
	/**
	 * The pop and re-add step in applyUndoRedo compares against zoomThreshold; undoThreshold is
	 * the larger turn that startUndoRedo needs before entering ROTATING.
	 */
	private final float undoThreshold = 40f;
	private final int minDistance = 4;

	private float startY, leftDelta, rightDelta, lastSwipeY = -1;
	private int moveCount, historyCount, totalDelta;

	private GestureState gestureState = GestureState.UNKNOWN;
	private PointF lastPoint;
	private final PointF origin = new PointF();
	private PointF prevPrevPoint = origin;
	private PointF prevPoint = origin;
	private PointF curPoint = origin;

    private long firstEventTime;
    private long lastEventTime;
	private final int minSpan =20;
	/**
	 * Strokes popped from the page, newest last. reset keeps them, so only clearStrokes empties
	 * the list.
	 */
	private List<Stroke> strokes = new ArrayList<Stroke>();
	private PointF[] startPoints = new PointF[2];
	private PointF[] initialPoints = new PointF[2];
	private final float swipeRatio = 0.5f;

	private float deltaY(PointF p1, PointF p2) {
		float result = 0;

		if (p1 != null && p2 != null) {
			result = p2.y - p1.y;
		}

		return result;
	}

	/*
	 * Rotation resolution
	 */
	private void trackRotation(PointF centerPointF) {
		prevPrevPoint = prevPoint;
		prevPoint = curPoint;
		curPoint = centerPointF;

		// The first four calls only fill the history, so turning is measured from the fifth
		// two-finger move onward.
		if (historyCount > 3) {

			// The numerator is twice the signed area of the three midpoints, divided by their
			// summed vertical travel. A zero divisor, when the y values do not change, counts as no turn.
			float divisor = deltaY(prevPrevPoint, prevPoint) + deltaY(prevPoint, curPoint);
			float y = divisor == 0 ? 0 : (prevPrevPoint.x * prevPoint.y - prevPrevPoint.y * prevPoint.x
					+ prevPrevPoint.y * curPoint.x - prevPrevPoint.x * curPoint.y
					+ prevPoint.x * curPoint.y - curPoint.x * prevPoint.y)
					/ divisor;

			// Each sample adds its turn minus rotateThreshold to one side, clamped at 0. A steady
			// y of 25 adds 15 per event to leftDelta, so three events reach 45 and pass
			// undoThreshold (40).
			leftDelta += y - rotateThreshold;
			rightDelta += -y - rotateThreshold;

			if (!(leftDelta > 0)) {
				leftDelta = 0;
			}

			if (!(rightDelta > 0)) {
				rightDelta = 0;
			}
		} else {
			historyCount++;
		}
	}

	/*
	 * Distinguish gesture
	 */
	private void detectGesture(PointF pointF, float y) {
		if (lastPoint != null) {
			float delta = deltaY(pointF, lastPoint);

			moveCount++;
			totalDelta += Math.abs(delta);

			if (moveCount == 3) {
				// After three counted moves, a pinch needs midpoint travel under minDistance (4)
				// and a finger separation more than 10 away from startY. For example, separation
				// going from 100 to 115 with 2 px of travel is a pinch; anything else is a swipe.
				if (totalDelta < minDistance && (y > startY + 10 || y < startY - 10)) {
					readerView.useDrawerGestureDetector();
					gestureState = GestureState.ZOOMING;
				} else {
					gestureState = GestureState.SWIPING;
				}
			}
		}

		if (moveCount == 0) {
			startY = y;
		}

		lastPoint = pointF;
	}

	private PointF midpoint(MotionEvent ev) {
		float x = ev.getX(0) + ev.getX(1);
		float y = ev.getY(0) + ev.getY(1);

		return new PointF(x / 2, y / 2);
	}

	private void startUndoRedo() {
		// Accumulated turn on either side above 40 switches a swipe to ROTATING, resets the tools
		// offset and shows a short toast.
		if (rightDelta > undoThreshold || leftDelta > undoThreshold) {
			readerView.useDrawerGestureDetector();
			gestureState = GestureState.ROTATING;
			readerView.resetToolsOffset();

			// User feedback toast
			Context context = PPApplication.getInstance().getApplicationContext();
			CharSequence text = "Undo / Redo";
			int duration = Toast.LENGTH_SHORT;

			Toast toast = Toast.makeText(context, text, duration);
			toast.show();
		}
	}

	private void applyUndoRedo(PPPageView pageView) {
		// A turn past zoomThreshold one way pops the page's newest stroke into strokes; the other
		// way re-adds the most recently popped one. That side's total returns to 0, so each step
		// needs fresh turning.
		if (rightDelta > zoomThreshold) {
			Stroke stroke = pageView.popStroke();

			if (stroke != null) {
				strokes.add(stroke);
			}

			rightDelta = 0;
			pageView.invalidate();
		} else if (leftDelta > zoomThreshold) {
			if (!strokes.isEmpty()) {
				pageView.addStroke(strokes.remove(strokes.size() - 1));
			}

			leftDelta = 0;
			pageView.invalidate();
		}
	}

	public void clearStrokes() {
		strokes = new ArrayList<Stroke>();
	}

	public void reset(PPPageView view) {
		prevPrevPoint = origin;
		prevPoint = origin;
		curPoint = origin;
		rightDelta = 0;
		leftDelta = 0;
		historyCount = 0;
		lastPoint = null;
		moveCount = 0;
		totalDelta = 0;

		readerView.restoreCurrentListener();
		strokeHelper.save(view.getStrokes(), readerView.getPageNumber());
		gestureState = GestureState.UNKNOWN;
		lastSwipeY = -1;
		initialPoints = new PointF[2];
		startPoints = new PointF[2];
	}
}
