/*
 * Holds a widget number property parsed once as a double from its XML node through XmlParser, with
 * 0 passed as the default.
 */
package com.ralsavia.reader.model.widget;

import com.ralsavia.reader.model.folio.FolioItem;
import com.ralsavia.reader.model.folio.XmlParser;

import org.w3c.dom.Element;

public class NumberProperty extends WidgetProperty {
	private final double value;

	protected NumberProperty(FolioItem parentFolio, Element node) {
		super(parentFolio, node);

		this.value = XmlParser.getDoubleValue(node, "value", 0, true);
	}

	public double getValue() {
		return value;
	}

}
