/*
 * Handles one-finger dragging of the reader and the start of a pinch. Moves scroll from the saved
 * start offset with an axis lock, and up settles a zoomed view or snaps to the current page. A
 * second finger saves this listener, switches to the double-finger listener and records the pinch
 * start span and zoom it scales from.
 */
package com.ralsavia.reader.view.gesture;

import android.graphics.PointF;
import android.util.Log;
import android.view.MotionEvent;

import com.ralsavia.reader.view.PPReaderView;

public class SingleFingerTouchListener implements TouchEventHandler {

	public SingleFingerTouchListener(PPReaderView readerView) {
		this.readerView = readerView;
	}

	@Override
	public void onTouchEvent(MotionEvent ev) {
		int x = (int) ev.getX();
		int y = (int) ev.getY();

		int action = ev.getAction() & MotionEvent.ACTION_MASK;

		switch (action) {

			case MotionEvent.ACTION_DOWN:
				readerView.useMoveGestureDetector();
				readerView.saveTouchStart(x, y);
				break;

			case MotionEvent.ACTION_MOVE:
				PointF touchStart = readerView.getTouchStart();

				if (touchStart.x == 0 && touchStart.y == 0) {
					readerView.saveTouchStart(x, y);
				}

				if (!readerView.isPinchingStarted()) {
					float absDeltaX = 0;
					float absDeltaY = 0;

					float deltaX =  x - touchStart.x;
					absDeltaX = Math.abs(deltaX);

					float deltaY =  y - touchStart.y;
					absDeltaY = Math.abs(deltaY);

					// A horizontal lock, once set, wins, and even a vertically locked drag
					// switches to horizontal once x exceeds 30 px and half of y. For example, dx
					// 20 and dy 50 lock vertical and drop the x motion.
					if (readerView.isDragLockedHorizontally() || (absDeltaX > 30 && (absDeltaX > 0.5 * absDeltaY))) {
						readerView.setOnTouchDragLockedHorizontally(true);
						readerView.setOnTouchDragLockedVertically(false);
						deltaY = 0;
					} else if (readerView.isDragLockedVertically() || (absDeltaY > 30 && absDeltaY > 0.5 * absDeltaX)){
						readerView.setOnTouchDragLockedHorizontally(false);
						readerView.setOnTouchDragLockedVertically(true);
						deltaX = 0;
					}

					PointF startOffset = readerView.getStartOffset();
					PointF newOffset = new PointF(startOffset.x + deltaX, startOffset.y + deltaY);
					readerView.scrollTo(newOffset, true);
					readerView.invalidateVisiblePages();
				}
				break;
			case MotionEvent.ACTION_UP:
				readerView.setAdjacentPagesSelected(false);

				if (readerView.isZoomed() || readerView.isPinchingStarted()) {
					readerView.setOffset(readerView.getOffset(), false, true, 200);
				} else {
					readerView.goToCurrentPage(true);
				}

				readerView.saveTouchStart(0.0F, 0.0F);

				break;
			case MotionEvent.ACTION_POINTER_DOWN:

				if (ev.getPointerCount() == 2) {
					readerView.saveCurrentListener();
					readerView.useDoubleFingerListener();
					// The span is floored at 20 and stored with the current zoom; the
					// double-finger ZOOMING state divides by it.
					readerView.setOnTouchPinchingStartSpan(Math.max(20.0F, readerView.getPinchSpan(ev)));
					readerView.setOnTouchPinchingStartZoom(readerView.getZoom());
					readerView.setOnTouchPinchingStarted(true);
				}

				break;
			case MotionEvent.ACTION_POINTER_UP:
				// A zero start span marks that no pinch is in progress.
				readerView.setOnTouchPinchingStartSpan(0);
				readerView.setOnTouchPinchingStartZoom(0);

				break;
			default:
				Log.e("MagReader", "PPGallery.onTouchEvent - action: " + action);
				break;
		}
	}

	private final PPReaderView readerView;
	private final int tapSlop = 20;
}
