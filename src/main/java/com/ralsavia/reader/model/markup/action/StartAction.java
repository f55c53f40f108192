/*
 * Starts an overlay found by id in the content stack when the action fires; unlike resolveTarget,
 * there is no fallback to the parent.
 */
package com.ralsavia.reader.model.markup.action;

import com.ralsavia.reader.model.folio.Overlay;
import com.ralsavia.reader.model.folio.XmlParser;

import org.w3c.dom.Element;

/**
 * Looks up a target overlay by id and calls play on it.
 */
public class StartAction extends ActionData {
	
	private final boolean stopAtEnd;

	public StartAction(Overlay owner, Element source) {
		super(owner, source);
		this.stopAtEnd = XmlParser.getBooleanAttribute(source, "stopAtEnd", true);
	}

	@Override
	public void doAction() {
		// A blank target id still goes to findById. A null result is reported by checkAssert and
		// then skipped.
		Overlay target = (Overlay)this.getContentStack().findById(getTarget());
		checkAssert(target != null, String.format("StartActionData.DoAction - can't find target '%s'", getTarget()));
		if (target != null) {
		    target.play();
		}
	}

}
