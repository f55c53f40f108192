/*
 * Static helpers that read typed values out of DOM elements for the folio model. The *Attribute
 * methods read an attribute of the element itself, while the *Value methods read the text of a
 * matching descendant; getStringValue can also match the element itself. Several catch parse
 * failures and keep the caller's default, but the int and float readers and getDoubleValue let
 * malformed numbers throw NumberFormatException. getPoint and getRect build graphics objects from
 * point and rectangle elements, and both search through collectElementsIncludingSelf.
 */
package com.ralsavia.reader.model.folio;

import android.graphics.PointF;
import android.graphics.Rect;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlParser {
	
	public static double getDoubleAttribute(Element e, String name, double defaultValue) {
		double value = defaultValue;
		
		// DOM getAttribute returns an empty string for a missing attribute. Double.valueOf then
		// throws, and the default is kept, as it is for any unparseable text.
		String s = e.getAttribute(name).toUpperCase();
		try {
			value = Double.valueOf(s);
		} catch (Exception ex) {
			
		}
		return value;
	}
	
	public static double getDoubleValue(Element e, String name, double defaultValue, boolean isOptional) {
		double value = defaultValue;
		
		// The text comes from getStringValue, so a missing or blank element keeps the default,
		// while non-numeric text throws NumberFormatException.
		String s = getStringValue(e, name, null, isOptional);
		if (s != null) {
			value = Double.parseDouble(s);
		}
		
		return value;
	}


	private static float getFloatAttribute(Element e, String name, float defaultValue) {
        float value = defaultValue;
        
        String s = e.getAttribute(name);
        // Blank means null, empty or a single space; any other non-numeric text throws
        // NumberFormatException.
        if (!XmlParser.isBlank(s)) {
        	value = Float.parseFloat(s); 
        }
        
        return value;
	}
	
	public static int getIntAttribute(Element e, String name, int defaultValue) {
		int value = defaultValue;
		
		String s = e.getAttribute(name);
		// For example "12" gives 12, while "12.5" throws NumberFormatException because parseInt
		// accepts only integers.
		if (!XmlParser.isBlank(s)) {
			value = Integer.parseInt(s);
		}
		
		return value;
	}

	public static int getIntValue(Element e, String name, int defaultValue, boolean isOptional) {
		int value = defaultValue;
		
		String s = getStringValue(e, name, null, isOptional);
		if (s != null) {
			value = Integer.parseInt(s);
		}
		
		return value;
	}

	public static PointF getPoint(Element e) {
		PointF p = null;
		if (e != null) {
			List<Element> points = new ArrayList<Element>();
			// Descendant points are listed before e itself, so a point nested inside e wins even
			// when e is itself a point.
			collectElementsIncludingSelf(e, "point", points);
			// When e is neither a "point" nor contains one, the list is empty and null is
			// returned.
			Element ePoint = points.isEmpty() ? null : points.get(0);
			if (ePoint != null) {
				// A missing x or y attribute reads as 0.
				float ptX = getFloatAttribute(ePoint, "x", 0f);
				float ptY = getFloatAttribute(ePoint, "y", 0f);
				p = new PointF(ptX, ptY);
			}
			
		}
		
		return p;
	}

	public static ImageContentData findItem(ArrayList<ImageContentData> items, ViewType role) {
        ImageContentData item = null;
        // Roles are compared with ==, and the first match wins. An empty list or no match returns
        // null.
        for (ImageContentData i : items) {
        	if (i.getRole() == role) {
        		item  = i;
        		break;
        	}
        }
		return item;
	}

	@SuppressWarnings("unchecked")
	public static <T extends Enum> Enum getEnumAttribute(
			                                Element e, 
			                                String name, 
			                                Enum defaultValue, 
			                                Class<T> type) {
		Enum value = defaultValue;
		
		// The text is uppercased before valueOf, so only constants with all-uppercase names can
		// match. An empty or unknown value keeps the default.
		String s = e.getAttribute(name).toUpperCase();
		if (!TextUtils.isEmpty(s)) {
			try {
				value = Enum.valueOf(type, s);
			} catch (Exception ex) {
				
			}
		}
		return value;
	}

	@SuppressWarnings("unchecked")
	public static <T extends Enum> Enum getEnumValue(
			                                Element e, 
			                                String name, 
			                                T defaultValue,
			                                Class<T> type,
			                                boolean isOptional) {
		Enum value = defaultValue;
		
		String s = null;
		// Only descendants are searched, never e itself. The first match's full text content is
		// uppercased and looked up, and a failed lookup keeps the default.
		NodeList nodes = e.getElementsByTagName(name);
		if (nodes.getLength() > 0 && nodes.item(0) != null) {
			s = nodes.item(0).getTextContent().toUpperCase();
		}
		if (s != null) {
			try {
				value = Enum.valueOf(type, s);
			} catch (Exception ex) {
				
			}
		}
		return value;
	}

	public static String getStringValue(Element e, String name, String defaultValue, boolean isOptional) {
		String value = defaultValue;
		
		if (e != null) {
			String s = null;
			List<Element>items = new ArrayList<Element>();
			// With isOptional the element itself is also a candidate, added after its descendants.
			// For example, on an element <url>x</url> with name "url", isOptional true finds only
			// e and returns x, while false finds nothing and returns the default.
			if (isOptional) {
			    collectElementsIncludingSelf(e, name, items);
			} else {
			    collectElements(e, name, items);
			}
			boolean isItem = false;
			Element item = null;
			
			// No match makes get(0) throw, and an element with no child nodes makes item(0) null.
			// Both cases land in the catch and return the default.
			try {
				item  = items.get(0);
				s = item.getChildNodes().item(0).getNodeValue();
			} catch (Exception x) {
				value = defaultValue;
				return value;
			}
			
			// Only the first child node is read. If that node is an element rather than text its
			// value is null, which counts as blank and keeps the default.
			isItem = !XmlParser.isBlank(s);
			if (item != null && isItem) {
				value = s;
			}
		}
		return value;
	}

	public static Date getDateAttribute(Element e, String name, Date defaultValue) {
		Date value = defaultValue;
		
		String s = e.getAttribute(name).toUpperCase();
		try {
			// Date.parse throws IllegalArgumentException on text it cannot read, leaving the
			// default.
			long l = Date.parse(s);
			value = new Date(l);
		} catch (Exception ex) {
			
		}
		return value;
	}

	public static void collectElements(Element e, String tagName, List<Element> elements) {
		// getElementsByTagName returns every matching descendant in document order, not only
		// direct children, and never e itself. Matches are appended to the caller's list without
		// clearing it.
		NodeList children = e.getElementsByTagName(tagName);
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			if (child.getNodeName().equalsIgnoreCase(tagName)) {
				elements.add((Element) child);
			}
		}
		
	}

	public static boolean isBlank(String s) {
		// Only null, "" and a single space count as blank; two spaces or a tab do not.
		return s == null || s.equals("") || s.equals(" ");
	}

	public static boolean getBooleanAttribute(Element e, String name, boolean defaultValue) {
        boolean value = defaultValue;
		
		String s = e.getAttribute(name).toUpperCase();
		try {
			value = Boolean.valueOf(s);
		} catch (Exception ex) {
			
		}
		
		return value;
	}

	public static boolean getBooleanValue(Element e, String name, boolean defaultValue, boolean isOptional) {
        boolean value = defaultValue;
		
		// Only descendants are searched. Text reading true in any letter case gives true, and any
		// other text gives false.
		Element item = (Element)e.getElementsByTagName(name).item(0);
		if (item != null && item.getFirstChild() != null) {
			// An empty element has no first child and keeps the default.
			String s = item.getFirstChild().getNodeValue();
			value = Boolean.parseBoolean(s);
		}
		
		return value;
	}

	public static Rect getRect(Element e) {
		Rect r = null;
		if (e != null) {
			List<Element> rectangles = new ArrayList<Element>();
			collectElementsIncludingSelf(e, "rectangle", rectangles);
			Element eRect = rectangles.isEmpty() ? null : rectangles.get(0);
			if (eRect != null) {
				// Values are read as doubles and truncated toward zero, and the result is Rect(x,
				// y, x + width, y + height). For example x 10.7, y 20, width 100, height 50 give
				// Rect(10, 20, 110, 70).
				int x = (int)getDoubleAttribute(eRect, "x", 0.0f);
				int y = (int)getDoubleAttribute(eRect, "y", 0.0f);
				int w = (int)getDoubleAttribute(eRect, "width", 0.0f);
				int h= (int)getDoubleAttribute(eRect, "height", 0.0f);
				r = new Rect(x, y, x + w, y + h);
			}
		}
		
		return r;
	}

	public static void collectElementsIncludingSelf(Element e, String tagName, List<Element> elements) {
		XmlParser.collectElements(e, tagName, elements);
		// The element itself is matched case-sensitively and added last, after the descendants
		// found by collectElements.
		if (e.getTagName().equals(tagName)) {
			elements.add(e);
		}
	}

}
