/*
 * Base for actions that move a container overlay to its next or previous state.
 * applyFollowingState asks the target for the following state in the configured direction, applies
 * it, and reports whether a change happened. PlaySlideShowAction keeps ticking until that report
 * is false. Loop wraps are counted in currentLoop against loopCount, and the count is reset when
 * the action's view state becomes ContentInvisible.
 */
package com.ralsavia.reader.model.markup.action;

import com.ralsavia.reader.model.folio.AssetEntry;
import com.ralsavia.reader.model.folio.ContainerOverlayData;
import com.ralsavia.reader.model.folio.ContainerState;
import com.ralsavia.reader.model.folio.FolioItem;
import com.ralsavia.reader.model.folio.ViewState;
import com.ralsavia.reader.model.folio.XmlParser;
import com.ralsavia.reader.util.DebugUtils;

import org.w3c.dom.Element;

public class StateAction extends ActionData {
	
	private final boolean toggle;
	private final int loopCount;
	private final boolean stopAtEnd;
	private boolean reverseDirection;
	
	/**
	 * Counts wraps across doAction calls, so repeated triggers keep counting until a
	 * ContentInvisible reset.
	 */
	private int currentLoop;

	public StateAction(FolioItem parent, Element source) {
		super(parent, source);
		this.toggle = XmlParser.getBooleanAttribute(source, "toggle", false);
		// A loopCount of -1 means unlimited wraps.
		this.loopCount = XmlParser.getIntAttribute(source, "loopCount", -1);
		this.stopAtEnd = XmlParser.getBooleanAttribute(source, "stopAtEnd", true);
		this.reverseDirection = XmlParser.getBooleanAttribute(source, "reverseDirection", true);
		this.currentLoop = 0;
	}

	// =========================================================
	// Override
	// =========================================================
	
	@Override
	public void applyState(ViewState value, boolean isEdicola) {
		super.applyState(value, isEdicola);
		// Resetting only on ContentInvisible lets the count survive every other view state change.
		if (value == ViewState.ContentInvisible) {
			this.currentLoop = 0;
		}
	}

	// =========================================================
	// Properties
	// =========================================================
	
	protected void setReverseDirection(boolean value) {
		// PrevStateAction calls this after construction to invert the parsed direction.
		this.reverseDirection = value;
	}
	
	// =========================================================
	// Implementation
	// =========================================================

	protected boolean applyFollowingState() {
        ContainerOverlayData targetItem = null;
        try {
        	// A target that is not a container overlay throws here, is caught, and is then handled
        	// like a missing one.
        	targetItem = (ContainerOverlayData)this.resolveTarget();
        } catch (ClassCastException e) {
        	
        }
        boolean result = false;
		if (targetItem == null) {
			DebugUtils.assertTrueWithMessage(false, "StateActionData.SetFollowingState - can't find action target");
		} else {
			// The entry's flag is treated as a loop wrap, and the loop count limits how many wraps
			// are allowed.
			AssetEntry entry = targetItem.getNextState(reverseDirection);
			boolean isLooping = entry.isFlag();
			ContainerState nextState = entry.getAsset();
			// No next state, or one equal to the current state, leaves nothing to advance to.
			if (nextState == null || nextState.getId().equals(targetItem.getCurrentStateId())) {
				result = false;
			} else {
				if (isLooping) {
					// Example with loopCount 2: the first wrap sees currentLoop 0 < 1, counts it
					// and applies the state, and the second sees 1 < 1 as false and stops. So
					// loopCount n allows n - 1 wraps, and 0 or 1 allow none.
					if (currentLoop < loopCount - 1 || loopCount == -1) {
						this.currentLoop += 1;
					} else {
						// When stopAtEnd is false, the wrapped-to state is still applied before
						// false is returned.
						if (!this.stopAtEnd) {
							targetItem.setStateInstant(nextState.getId());
						}
						result = false;
						return result;
					}
				}
				targetItem.setStateInstant(nextState.getId());
				result = true;
			}
		}
       
		return result;
	}
	
	// =========================================================
	// Interface
	// =========================================================

	@Override
	public void doAction() {
		// The result is ignored here; only PlaySlideShowAction's tick uses it.
		applyFollowingState();
	}

	public boolean isReverseDirection() {
		return this.reverseDirection;
	}
	
}
