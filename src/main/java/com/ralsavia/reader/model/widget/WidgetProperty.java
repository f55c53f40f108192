/*
 * Base of typed widget properties: it reads the id and label every property shares, and create
 * maps a property element's tag name to the matching subclass.
 */
package com.ralsavia.reader.model.widget;

import com.ralsavia.reader.model.folio.FolioItem;
import com.ralsavia.reader.model.folio.XmlParser;
import com.ralsavia.reader.util.DebugUtils;

import org.w3c.dom.Element;

public abstract class WidgetProperty {
	private final String id;
	private final String label;

	protected WidgetProperty(FolioItem parentFolio, Element node) {
		// The id keys the configuration's property map, so it must not be blank.
		id = node.getAttribute("id");
		DebugUtils.assertTrue(!XmlParser.isBlank(id));

		label = node.getElementsByTagName("label").item(0).getNodeValue();
	}

	public static WidgetProperty create(FolioItem parentFolio,
			Element property, String path) {
		// Tags outside the five known names yield null, which WidgetConfiguration skips; only file
		// properties need the folder path.
		String type = property.getTagName();
		if (type.equals("fileProperty")) {
			return new FileProperty(parentFolio, property, path);
		} else if (type.equals("stringProperty")) {
			return new StringProperty(parentFolio, property);
		} else if (type.equals("numberProperty")) {
			return new NumberProperty(parentFolio, property);
		} else if (type.equals("stringListProperty")) {
			return new StringListProperty(parentFolio, property);
		} else if (type.equals("booleanProperty")) {
			return new BooleanProperty(parentFolio, property);
		}

		return null;
	}

	public String getId() {
		return id;
	}
}
