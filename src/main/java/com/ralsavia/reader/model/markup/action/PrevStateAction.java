/*
 * Same as NextStateAction but walks states the other way. The constructor inverts the parsed
 * reverseDirection, so the same attribute value gives the opposite direction.
 */
package com.ralsavia.reader.model.markup.action;

import com.ralsavia.reader.model.folio.Overlay;

import org.w3c.dom.Element;

public class PrevStateAction extends NextStateAction {
	
	public PrevStateAction(Overlay owner, Element source) {
		super(owner, source);
		this.setReverseDirection(!this.isReverseDirection());
	}

}
