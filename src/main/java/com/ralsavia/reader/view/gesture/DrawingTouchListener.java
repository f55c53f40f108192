/*
 * Turns single-finger touches into ink strokes on the current page and hands off to the two-finger
 * listener when a second finger appears. A stroke is created on down with the current tool and
 * color and is fed every one-pointer move. On up, empty-pen strokes are dropped before the page's
 * strokes are saved.
 */
package com.ralsavia.reader.view.gesture;

import android.util.Log;
import android.view.MotionEvent;

import com.ralsavia.reader.ink.AbstractStroke;
import com.ralsavia.reader.ink.Stroke;
import com.ralsavia.reader.stroke.persistence.StrokeStore;
import com.ralsavia.reader.stroke.shape.EmptyPen;
import com.ralsavia.reader.stroke.shape.EraserPen;
import com.ralsavia.reader.view.PPPageView;
import com.ralsavia.reader.view.PPReaderView;

public class DrawingTouchListener implements TouchEventHandler  {

	public DrawingTouchListener(PPReaderView readerView) {
		this.readerView = readerView;
		strokeHelper = readerView.getStrokePersistenceHelper();
	}

	@Override
	public void onTouchEvent(MotionEvent ev) {
		int action = ev.getAction() & MotionEvent.ACTION_MASK;
		int pointCount = ev.getPointerCount();
		PPPageView pageView = (PPPageView) readerView.getChildAt(readerView.getPageNumber() - 1);

		switch (action) {

			case MotionEvent.ACTION_DOWN:
				readerView.useDrawerGestureDetector();

				// The stroke is added to the page at once, so it renders while it is being drawn.
				currentStroke = AbstractStroke.create(pageView, readerView.getCurrentStrokeTool());
				int strokeColor = readerView.getCurrentStrokeColor();
				currentStroke.setColor(strokeColor);

				currentStroke.onUp(ev, readerView.getZoom());
				pageView.addStroke(currentStroke);
				break;

			case MotionEvent.ACTION_UP:
				currentStroke.onMove(ev, readerView.getZoom());

				// EmptyPen strokes leave nothing on the page; they are removed and the page's
				// touch state is cleared.
				if (currentStroke instanceof EmptyPen) {
					pageView.removeStroke(currentStroke);
					pageView.clearTouchEvent();
				}

				strokeHelper.save(pageView.getStrokes(), readerView.getPageNumber());
				readerView.resetDoubleFingerListener();
				break;

			case MotionEvent.ACTION_MOVE:
				if (pointCount == 1) {
					currentStroke.onDown(ev, readerView.getZoom());

					// An eraser removes the page strokes it touches on every move.
					if (currentStroke instanceof EraserPen) {
						pageView.eraseStrokes((EraserPen) currentStroke);
					}
				} else if (pointCount == 2) {
					// A second finger cancels the stroke in progress. The listener is saved first
					// so the two-finger listener can restore it on reset.
					pageView.removeStroke(currentStroke);
					readerView.saveCurrentListener();
					readerView.useDoubleFingerListener();
				}

				break;

			case MotionEvent.ACTION_POINTER_DOWN:
				if (pointCount == 2) {
					pageView.removeStroke(currentStroke);
					pageView.invalidate();

					readerView.saveCurrentListener();
					readerView.useDoubleFingerListener();
				}
				break;
			default:
				Log.e("MagReader", "PPGallery.onTouchEvent - action: " + action);
				break;
		}
	}

	private final PPReaderView readerView;
	private final StrokeStore strokeHelper;

	private Stroke currentStroke;

}
