/*
 * Steps the target container to its following state using StateAction's logic unchanged, in the
 * direction given by the reverseDirection attribute.
 */
package com.ralsavia.reader.model.markup.action;

import com.ralsavia.reader.model.folio.Overlay;

import org.w3c.dom.Element;

public class NextStateAction extends StateAction {

	public NextStateAction(Overlay owner, Element source) {
		super(owner, source);
	}
	
}
