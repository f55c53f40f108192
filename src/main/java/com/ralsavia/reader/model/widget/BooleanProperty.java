/*
 * Holds a widget boolean property parsed once from its XML node through XmlParser, with false
 * passed as the default.
 */
package com.ralsavia.reader.model.widget;

import com.ralsavia.reader.model.folio.FolioItem;
import com.ralsavia.reader.model.folio.XmlParser;

import org.w3c.dom.Element;

public class BooleanProperty extends WidgetProperty {
	private final boolean value;

	protected BooleanProperty(FolioItem parentFolio, Element node) {
		super(parentFolio, node);

		this.value = XmlParser.getBooleanValue(node, "value", false, true);
	}

	public boolean isValue() {
		return value;
	}

}
