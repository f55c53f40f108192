/*
 * Adds no fields to Overlay; the constructor only checks that a data element exists below the
 * overlay element, and fails a JUnit assertion when it is missing.
 */
package com.ralsavia.reader.model.folio;

import junit.framework.Assert;

import org.w3c.dom.Element;

/**
 * This class represents a button overlay.
 *
 */
public class ButtonOverlayData extends Overlay {

	public ButtonOverlayData(FolioItem owner, Element dataElement) {
		super(owner, dataElement);
		Element child = (Element) dataElement.getElementsByTagName("data").item(0);
		if (child==null) {
			Assert.assertTrue("ButtonOverlayData - <data> section is missing", false);
		}
	}

}
