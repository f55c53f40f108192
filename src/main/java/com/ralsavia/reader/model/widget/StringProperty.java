/*
 * Reads a widget string property's description, multiline flag and value from the first text child
 * of each matching element.
 */
package com.ralsavia.reader.model.widget;

import com.ralsavia.reader.model.folio.FolioItem;
import com.ralsavia.reader.util.DebugUtils;

import org.w3c.dom.Element;

public class StringProperty extends WidgetProperty {
	private final String description;
	private final boolean multiline;
	private final String value;

	public StringProperty(FolioItem parentFolio, Element node) {
		super(parentFolio, node);

		// Each of the three elements must exist and contain text; an absent or empty element makes
		// the constructor throw.
		Element description = (Element)node.getElementsByTagName("description").item(0);
		this.description = description.getFirstChild().getNodeValue();
		DebugUtils.assertTrue(this.description != null);

		Element multiline = (Element)node.getElementsByTagName("multiline").item(0);
		// Any text other than true, ignoring case, gives false.
		this.multiline = Boolean.parseBoolean(multiline.getFirstChild().getNodeValue());

		Element valueP = (Element) node.getElementsByTagName("value").item(0);
		value = valueP.getFirstChild().getNodeValue();
		DebugUtils.assertTrue(this.value != null);
	}

	public String getValue() {
		return value;
	}

}
