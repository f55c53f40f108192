/*
 * Handles confirmed single taps on a button overlay. It first records a "button" analytics event,
 * then runs the model's "click" action, but only while the model is at frame 0.
 */
package com.ralsavia.reader.view.folio.overlay;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.ralsavia.reader.analytics.AnalyticsManager;
import com.ralsavia.reader.model.markup.action.ActionData;

class ButtonTapListener extends GestureDetector.SimpleOnGestureListener {
	final AssetOverlayView owner;

	ButtonTapListener(AssetOverlayView owner) {
		this.owner = owner;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		AnalyticsManager.getInstance().trackIssueDetail(owner.folioModel.getFolio().getLoader(), "button", null, owner.folioModel.getId());
		// Without actions, without a "click" entry, or at a nonzero frame, nothing runs.
		if(owner.folioModel != null && owner.folioModel.getActions() != null) {
			ActionData action = (ActionData)owner.folioModel.getActions().get("click");
			if(action != null && owner.folioModel.getCurrentFrame() == 0) {
				Log.d("Ralsavia", String.format("ButtonOverlayView.OnTapped - id: %s, action: %s", owner.folioModel.getId(), action));
				action.doAction();
			}
		}
		// The tap is reported as consumed even when no action ran.
		return true;
	}
}
