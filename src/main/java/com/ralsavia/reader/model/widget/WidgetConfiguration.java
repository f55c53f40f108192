/*
 * Loads a widget's config.xml and builds from it a map of typed properties keyed by id, plus the
 * widget description and resolved root file URI. load locates and parses the file, then hands the
 * root element and folder path to the constructor, which passes each property element to
 * WidgetProperty.create. Overlay classes read values through the typed getters, which return a
 * caller default or null when the id is absent or holds another property type.
 */
package com.ralsavia.reader.model.widget;

import android.net.Uri;
import android.util.Log;

import com.ralsavia.reader.model.folio.FolioItem;
import com.ralsavia.reader.util.DebugUtils;

import java.io.File;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class WidgetConfiguration extends FolioItem {
	
	private Uri rootUri;
	private HashMap<String, WidgetProperty> properties;
	private String description;
	
	/**
	 * Returns null when uri is null, the file can't be read or parsed, or it has no widget
	 * element; errors are logged, not thrown.
	 */
	public static WidgetConfiguration load(FolioItem parentFolio, Uri uri) {
		if (uri != null) {
			try {
				Log.d("Reader", "OverlayData.CreateHtmlOrNativeOverlay - " + uri);
				// config.xml lies in the same folder as the widget's entry file
				String path = uri.toString().replace(uri.getLastPathSegment(), "");
		        File file = new File(path+"config.xml");
		        
		        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		        DocumentBuilder builder = factory.newDocumentBuilder();
		        Document config = builder.parse(file);
		        if (config != null && config.getDocumentElement() != null && config.getDocumentElement().getElementsByTagName("widget").item(0) != null) {
		        	return new WidgetConfiguration(parentFolio, config.getDocumentElement(), path);
		        }
			} catch (Exception e) {
				Log.w("Reader", "WidgetConfiguration.Create - ", e);
			}
		}
		
		return null;
	}
	
	public WidgetConfiguration(FolioItem parentFolio, Element root, String path) {
		super(parentFolio, root);
		
		Element widget = (Element)root.getElementsByTagName("widget").item(0);
		DebugUtils.assertTrue(widget != null);
		if (widget != null) {
			// Only the first description under widget counts; WidgetOverlay matches substrings of
			// it to pick an overlay type.
			description = ((Element)widget.getElementsByTagName("description").item(0)).getFirstChild().getNodeValue();
			
			// The rootfile element is searched in the whole document, not only under widget.
			Element rootfile = (Element)root.getElementsByTagName("rootfile").item(0);
			rootUri = parentFolio.getContentStack().resolveUri(rootfile.getFirstChild().getNodeValue(), false);
			DebugUtils.assertTrue(rootUri != null);
		
			NodeList props = ((Element)widget.getElementsByTagName("properties").item(0)).getChildNodes();
			DebugUtils.assertTrue(props != null && props.getLength() != 0);
			if (props != null && props.getLength() != 0) {
				properties = new HashMap<String, WidgetProperty>();
				for (int i = 0; i < props.getLength(); i++) {
					Element property = null;
					// Whitespace and other non-element children fail the cast and are skipped.
					try { property = (Element)props.item(i); } catch (ClassCastException e) {}
					if (property != null) {
						// Unknown tags yield null and are dropped; a repeated id replaces the
						// earlier property.
						WidgetProperty p = WidgetProperty.create(parentFolio, property, path);
						if(p != null) {
							properties.put(p.getId(), p);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Keeps defValue unless name maps to a NumberProperty, e.g. getNumber("duration", .3) with no
	 * duration returns 0.3.
	 */
	public double getNumber(String name, double defValue) {
		if (properties.containsKey(name)) {
			WidgetProperty property = properties.get(name);
			NumberProperty p = null;
			try {p = (NumberProperty)property; } catch (ClassCastException e) {}
			if(p != null) {
				defValue = p.getValue();
			}
		}
		
		return defValue;
	}

	public Uri getUri(String name) {
		if (properties.containsKey(name)) {
			WidgetProperty property = properties.get(name);
			FileProperty file = null;
			try {file = (FileProperty)property; } catch (ClassCastException e) {}
			if(file != null) {
				return file.getFileUri();
			}
		}
		
		return null;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * Looks up entry by listItem id, not by its text; null when the list or the id is missing.
	 */
	public String getListValue(String property, String entry) {
		StringListProperty p = getStringListProperty(property);
		if(p != null && p.getValues().containsKey(entry)) {
			return p.getValues().get(entry);
		}

		return null;
	}
	
	public boolean getBoolean(String name, boolean defValue) {
		if (properties.containsKey(name)) {
			WidgetProperty property = properties.get(name);
			BooleanProperty p = null;
			try {p = (BooleanProperty)property; } catch (ClassCastException e) {}
			if(p != null) {
				defValue = p.isValue();
			}
		}
		
		return defValue;
	}

	public StringProperty getStringProperty(String property) {
		// An absent id gives null here, which also fails the instanceof check.
		WidgetProperty p = properties.get(property);
		if(p instanceof StringProperty)
			return (StringProperty)p;

		return null;
	}
	

	public StringListProperty getStringListProperty(String property) {
		if(properties.containsKey(property)) {
			StringListProperty p = null;
			try {p = (StringListProperty) properties.get(property); } catch (ClassCastException e) {}
			if(p != null) {
				return p;
			}
		}
		
		return null;
	}
}
