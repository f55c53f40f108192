/*
 * Switches a target container overlay to the state named in the state attribute. The target is
 * found only by id in the content stack; unlike resolveTarget, there is no fallback to the parent.
 */
package com.ralsavia.reader.model.markup.action;

import android.util.Log;

import com.ralsavia.reader.model.folio.ContainerOverlayData;
import com.ralsavia.reader.model.folio.Overlay;
import com.ralsavia.reader.model.folio.XmlParser;

import org.w3c.dom.Element;

public class ChangeStateAction extends ActionData {

	private final String state;
	
	public ChangeStateAction(Overlay owner, Element source) {
		super(owner, source);
		this.state = source.getAttribute("state");
		// A blank state is reported through assertCondition when the action is parsed.
		assertCondition(!XmlParser.isBlank(state));
	}
	
	// =========================================================
	// Properties
	// =========================================================

	public String getState() {
		return this.state;
	}
	
	// =========================================================
	// Interface
	// =========================================================

	@Override
	public void doAction() {
		// An empty target id still goes to findById. A null result is reported by checkAssert and
		// then skipped by the null check below.
		ContainerOverlayData targetItem = (ContainerOverlayData)this.getContentStack().findById(getTarget());
		checkAssert(targetItem != null, String.format("ChangeStateActionData.DoAction - can't find target '%s'", getTarget()));
		Log.d("FolioReader", String.format("ChangeStateActionData.DoAction - target: %s, state: %s", getTarget(), getState()));
		if (targetItem != null) {
            targetItem.setStateInstant(state);
		}
	}
	
}
