/*
 * Drives scrolling and pinch zoom of the PDF reader from raw touch events. Down records the touch
 * start, and two-pointer moves scale the zoom captured on pointer-down. One-finger moves scroll
 * from the start offset with an axis lock. Up either settles the offset or snaps to the current
 * page, then clears the touch start.
 */
package com.ralsavia.reader.view.gesture;

import android.graphics.PointF;
import android.util.Log;
import android.view.MotionEvent;

import com.ralsavia.reader.activity.PPPdfReaderActivity;
import com.ralsavia.reader.view.PPReaderView;

public class PdfTouchListener implements TouchEventHandler {

	public PdfTouchListener(PPReaderView readerView) {
		this.readerView = readerView;
	}

	@Override
	public void onTouchEvent(MotionEvent ev) {
		int x = (int) ev.getX();
		int y = (int) ev.getY();

		int action = ev.getAction() & MotionEvent.ACTION_MASK;

		switch (action) {

			case MotionEvent.ACTION_DOWN:
				readerView.saveTouchStart(x, y);
				break;

			case MotionEvent.ACTION_MOVE:
				PointF touchStart = readerView.getTouchStart();

				// (0,0) means no start has been saved, which is what ACTION_UP leaves behind; the
				// first move then starts from its own position.
				if (touchStart.x == 0 && touchStart.y == 0) {
					readerView.saveTouchStart(x, y);
				}

				if (ev.getPointerCount() == 2 && readerView.getOnTouchPinchingStartSpan() > 0) {
					PointF midpoint = readerView.getPinchCenter(ev);
					float pinchSpan = Math.max(20.0F, readerView.getPinchSpan(ev));
					// Scales the zoom captured on pointer-down by the span ratio. Both spans are
					// floored at 20, so the start span is never near zero.
					float zoom = (pinchSpan / readerView.getOnTouchPinchingStartSpan()) * readerView.getOnTouchPinchingStartZoom();

					readerView.zoomAt(zoom, midpoint);
				} else if (!readerView.isPinchingStarted()) {
					float absDeltaX = 0;
					float absDeltaY = 0;

					float deltaX =  x - touchStart.x;
					absDeltaX = Math.abs(deltaX);

					float deltaY =  y - touchStart.y;
					absDeltaY = Math.abs(deltaY);
					boolean deltaLockedVert = readerView.isDragLockedVertically();
					boolean deltaLockedHor = readerView.isDragLockedHorizontally();

					// && binds tighter than ||, so an existing horizontal lock always wins.
					// Otherwise a move locks horizontal when it exceeds 30 px in x and half its y,
					// provided no vertical lock is set. For example, dx 40 and dy 60 lock
					// horizontal and drop the y motion.
					if (deltaLockedHor || (absDeltaX > 30 && (absDeltaX > 0.5 * absDeltaY)) && !deltaLockedVert) {
						readerView.setOnTouchDragLockedHorizontally(true);
						readerView.setOnTouchDragLockedVertically(false);
						deltaY = 0;
					} else if (deltaLockedVert || (absDeltaY > 30 && absDeltaY > 0.5 * absDeltaX && !deltaLockedHor)){
						readerView.setOnTouchDragLockedHorizontally(false);
						readerView.setOnTouchDragLockedVertically(true);
						deltaX = 0;
					}
					PointF startOffset = readerView.getStartOffset();
					PointF newOffset = new PointF(startOffset.x + deltaX, startOffset.y + deltaY);
					// Requires the view's context to be a PPPdfReaderActivity; otherwise the cast
					// throws.
					PPPdfReaderActivity activity = (PPPdfReaderActivity) readerView.getContext();
					activity.refreshPageFlip();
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
					readerView.setOnTouchPinchingStartSpan(Math.max(20.0F, readerView.getPinchSpan(ev)));
					readerView.setOnTouchPinchingStartZoom(readerView.getZoom());
					readerView.setOnTouchPinchingStarted(true);
				}

				break;
			case MotionEvent.ACTION_POINTER_UP:
				readerView.setOnTouchPinchingStartSpan(0);
				readerView.setOnTouchPinchingStartZoom(0);
				readerView.trackZoom();

				break;
			default:
				Log.e("MagReader", "PPGallery.onTouchEvent - action: " + action);
				break;
		}
	}

	private final PPReaderView readerView;
	private final int tapSlop = 20;
}
