/*
 * Turns raw touch events into fake drags on a SwipePager and gates programmatic page changes.
 * onTouchEvent must receive every event, starting with ACTION_DOWN: it first lets updateFakeDrag
 * start or end a drag based on the horizontal distance from the down point, then records the start
 * on down, feeds the distance on move and ends the drag on up. Next and previous flags gate each
 * direction, and when fake drag is not allowed, a titled current or next panel blocks movement.
 * selectPage applies the same title rule to adjacent page requests.
 */
package com.ralsavia.reader.view;

import android.text.TextUtils;
import android.view.MotionEvent;

import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.fragment.panel.PanelFragment;
import com.ralsavia.reader.util.home.HomePagerAdapter;

public class SwipeController {
	private boolean dragging;
	private boolean ignoreTouch = false;
	private boolean swipeEnabled = true;
	private boolean nextEnabled = false;
	private boolean prevEnabled = false;
	private float startX;
	private int startPointer;
	private float downX = 0;
	private boolean fakeDragAllowed = true;

	// Minimum horizontal distance to detect a swipe (25dp)
	private final int swipeThreshold = PPApplication.dpToPx(25);

	/*
	 * When false, selectPage does nothing.
	 */
	private boolean enabled = true;

	/**
	 * ACTION_DOWN only records the start and returns NONE; later events compare against it. For
	 * example, downX 100 and currentX 40 give -60, which is NEXT once beyond swipeThreshold, while
	 * a rightward move gives PREV.
	 */
	private SwipeDirection detectDirection(MotionEvent event, float currentX) {
		SwipeDirection result = SwipeDirection.NONE;
		float orizOffset;

		if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
			downX = currentX;
		} else {
			try {

				orizOffset = currentX - downX;

				if (Math.abs(orizOffset) > swipeThreshold) {
					result = orizOffset > 0 ? SwipeDirection.PREV : SwipeDirection.NEXT;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	private void updateFakeDrag(SwipePager pager, MotionEvent event, float currentX) {

		if (!swipeEnabled) {
			return;
		}

		String panelTitle, nextPanelTitle;
		SwipeDirection direction;
		PanelFragment panel, nextPanel;
		boolean hasTitle = false;
		boolean nextHasTitle = false;

		// get data
		direction = detectDirection(event, currentX);

		HomePagerAdapter adapter = (HomePagerAdapter) pager.getAdapter();
		// Titles are read only when fake drag is not allowed; otherwise both title flags stay
		// false and only nextEnabled and prevEnabled decide. On the last page there is no next
		// panel, so its title counts as empty.
		if (!fakeDragAllowed) {
			int currentItem = pager.getCurrentItem();
			panel = (PanelFragment) adapter.getItem(currentItem);
			panelTitle = panel.getPanelTitle();
			if (currentItem < adapter.getCount() - 1) {
				nextPanel = (PanelFragment) adapter.getItem(currentItem + 1);
			} else {
				nextPanel = null;
			}
			nextPanelTitle = (nextPanel != null) ? nextPanel.getPanelTitle() : "";
			hasTitle = !TextUtils.isEmpty(panelTitle);
			nextHasTitle = !TextUtils.isEmpty(nextPanelTitle);
		}

		// A drag starts once while the direction qualifies and ends as soon as it does not,
		// including a return within the threshold or a new ACTION_DOWN, which yields NONE.
		if ((direction == SwipeDirection.NEXT && nextEnabled && !nextHasTitle) || (direction == SwipeDirection.PREV && prevEnabled && !hasTitle)) {
			if (!dragging) {
				pager.beginFakeDrag();
				dragging = true;
			}
		} else {
			if (dragging) {
				pager.endFakeDrag();
				dragging = false;
			}
		}
	}

	private boolean isDragging() {
		return dragging;
	}

	public void ignoreTouch() {
		ignoreTouch = true;
	}

	public void selectPage(SwipePager pager, int position) {
		String panelTitle, nextPanelTitle;
		PanelFragment panel, nextPanel;
		boolean hasTitle = false;
		boolean nextHasTitle = false;

		if (!enabled) {
			return;
		}

		// get data
		HomePagerAdapter adapter = (HomePagerAdapter) pager.getAdapter();
		int currentItem = pager.getCurrentItem();
		if (!fakeDragAllowed) {
			panel = (PanelFragment) adapter.getItem(currentItem);
			panelTitle = panel.getPanelTitle();
			if (currentItem < adapter.getCount() - 1) {
				nextPanel = (PanelFragment) adapter.getItem(currentItem + 1);
			} else {
				nextPanel = null;
			}
			nextPanelTitle = (nextPanel != null) ? nextPanel.getPanelTitle() : "";
			hasTitle = !TextUtils.isEmpty(panelTitle);
			nextHasTitle = !TextUtils.isEmpty(nextPanelTitle);
		}

		// Only a move of exactly one page is honoured: from item 3, a request for 4 or 2 can pass,
		// but 5 or 3 is ignored.
		if ((position == currentItem + 1 && !nextHasTitle) || (position == currentItem - 1 && !hasTitle)){
			pager.setCurrentItem(position);
		}
	}

	public void onTouchEvent(SwipePager pager, MotionEvent event, float x, int pId) {
		int actionMask = event.getAction() & MotionEvent.ACTION_MASK;

		if (actionMask == MotionEvent.ACTION_UP) {
			ignoreTouch = false;
		}

		updateFakeDrag(pager, event, x);

		if (actionMask == MotionEvent.ACTION_DOWN) {
			startX = x;
			startPointer = pId;
		} else if (actionMask == MotionEvent.ACTION_MOVE) {
			// Distance moved since the down event
			if (dragging) {
				float dx = (x - startX);
				// This equals dx plus pId minus startPointer, so with the same pointer id as on
				// down, startX 200 and x 150 give a drag of -50.
				float offset = pId - (startPointer - dx);
				boolean success;
				// This branch runs only while dragging, so isDragging() is true and no new fake
				// drag is begun.
				if (isDragging()) {
					success = true;
				} else {
					success = pager.beginFakeDrag();
				}
				if (success) {
					pager.fakeDragBy(offset);
				}
			}
		} else if (actionMask == MotionEvent.ACTION_UP) {
			if (dragging) {
				boolean success;
				if (isDragging()) {
					success = true;
				} else {
					success = pager.beginFakeDrag();
				}
				if (success) {
					pager.endFakeDrag();
				}
				dragging = false;
			}
		}
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setSwipeEnabled(boolean enabled) {
		this.swipeEnabled = enabled;
	}

	public void setFakeDragAllowed(boolean allow) {
		this.fakeDragAllowed = allow;
	}

	public void setNextEnabled(boolean enabled) {
		this.nextEnabled = enabled;
	}

	public void setPrevEnabled(boolean enabled) {
		this.prevEnabled = enabled;
	}

}
