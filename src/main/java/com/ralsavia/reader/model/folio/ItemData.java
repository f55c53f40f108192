/*
 * A plain overlay that adds nothing to what Overlay parses from its element.
 */
package com.ralsavia.reader.model.folio;

import org.w3c.dom.Element;

public class ItemData extends Overlay {
	
	public ItemData(FolioItem parent, Element source) {
		super(parent, source);
	}
}
