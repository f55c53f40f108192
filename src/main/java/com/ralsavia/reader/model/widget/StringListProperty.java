/*
 * Maps each listItem of a widget string list property, found under its first values element, from
 * its id attribute to its text content.
 */
package com.ralsavia.reader.model.widget;

import com.ralsavia.reader.model.folio.FolioItem;
import com.ralsavia.reader.util.DebugUtils;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class StringListProperty extends WidgetProperty {

	public final Map<String, String> values = new HashMap<String, String>();

	protected StringListProperty(FolioItem parentFolio, Element node) {
		super(parentFolio, node);

		Element valuesNode = (Element) node.getElementsByTagName("values")
				.item(0);
		if (valuesNode != null) {
			NodeList itemListNode = valuesNode.getChildNodes();
			for (int i = 0; i < itemListNode.getLength(); i++) {
				Node n = itemListNode.item(i);
				// Whitespace text nodes between items fail this check and are skipped.
				if (n instanceof Element) {
					Element v = (Element) n;
					String type = v.getTagName();
					if (type.equals("listItem")) {
						// A repeated id overwrites the earlier item, and the map keeps no item
						// order.
						values.put(v.getAttribute("id"), v.getTextContent());
					} else {
						// Any other element tag fails a debug assertion and adds nothing to the
						// map.
						DebugUtils
								.assertTrueWithMessage(
										false,
										"WidgetStringProperty - value of type <"
												+ type
												+ "> is not implemented");
					}
				}
			}
		}
	}

	public Map<String, String> getValues() {
		return values;
	}

}
