/*
 * Runs a slideshow on a container overlay. doAction activates the target and, when delay is
 * positive, starts a java.util.Timer whose SlideShowTask calls onTimerTick on the timer's thread.
 * Each tick advances the target through applyFollowingState. The timer is cancelled once a tick
 * applies no new state, or when the action's view state leaves ContentActive. The timer field is
 * shared by these paths and is non-null only while a slideshow runs.
 */
package com.ralsavia.reader.model.markup.action;

import android.util.Log;

import com.ralsavia.reader.model.folio.ContainerOverlayData;
import com.ralsavia.reader.model.folio.Overlay;
import com.ralsavia.reader.model.folio.ViewState;
import com.ralsavia.reader.model.folio.XmlParser;

import java.util.Timer;

import org.w3c.dom.Element;

public class PlaySlideShowAction extends StateAction {
	
	private Timer timer;
	private final double delay;

	public PlaySlideShowAction(Overlay owner, Element source) {
		super(owner, source);
		// Delay is in seconds; a missing or unparseable value gives 0, which means no timer is
		// started.
		this.delay = XmlParser.getDoubleAttribute(source, "delay", 0.0);
	}
	
	// =========================================================
	// Implementation
	// =========================================================

	final void onTimerTick() {
		// False means there was no new state to show or a loop limit was reached, so the slideshow
		// ends.
		boolean result = applyFollowingState();
		if (!result) {
			Log.d("FolioReader", String.format("PlaySlideShowActionData.Timer_Tick - completed %s", this));
			stopTimer();
			
		} 
	}
	
	private void stopTimer() {
		// Cancelling stops future ticks, and clearing the field lets a later doAction start a
		// fresh timer.
		if (this.timer != null) {
		    this.timer.cancel();
		}
		this.timer = null;
	}

	// =========================================================
	// Override
	// =========================================================
	
	@Override
	public void applyState(ViewState value, boolean isEdicola) {
		super.applyState(value, isEdicola);
		// Any view state other than ContentActive stops the timer. The superclass call has already
		// reset the loop count for ContentInvisible.
		if (value != ViewState.ContentActive) {
			Log.d("FolioReader", String.format("PlaySlideShowActionData.SetRenderingMode - stopping %s", this));
			this.stopTimer();
		}
	}

	// =========================================================
	// Interface
	// =========================================================

	@Override
	public void doAction() {
        ContainerOverlayData target = null;
        // The target is activated on every call, even while a slideshow is already running.
        if (this.resolveTarget() instanceof ContainerOverlayData) {
        	target = (ContainerOverlayData)this.resolveTarget();
        }
        if (target != null) {
        	target.activate();
        }		
		
		// A running timer is left alone, so repeated calls never start a second timer.
		if (timer == null && delay > 0.0) {
			Log.d("FolioReader", String.format("PlaySlideShowActionData.DoActionAsync - starting %s", this));
			Overlay target2 = this.resolveTarget();
			double cumulativeDuration = 0;
			if (target2 != null) {
				cumulativeDuration = target2.getTransitionDuration(); 
			}
			// The first tick comes after delay, and later ticks come every delay plus the target's
			// transition duration, both taken as seconds and converted to milliseconds. For
			// example delay 2.0 and a 0.5 transition give a first tick at 2000 ms and then one
			// every 2500 ms.
			long firstStart = (long) (delay * 1000);
			long period = (long) ((cumulativeDuration + delay) * 1000);

			timer = new Timer();
			timer.schedule(new SlideShowTask(this), firstStart, period);
		}
	}

}
