// Stand-in for an obfuscated JSON/XML library (org.a.a) that no registry serves under these names:
// h.b(xml) reads an XML document into a JSON object: each element becomes a key, its attributes
// and child elements a nested object, its text "content"; repeated elements become an array.
package org.a.a;

import android.util.Xml;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;

public class h {

	public static c b(String xml) throws b {
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(xml));
			c root = new c();
			while (parser.next() != XmlPullParser.END_DOCUMENT) {
				if (parser.getEventType() == XmlPullParser.START_TAG) {
					add(root, parser.getName(), element(parser));
				}
			}
			return root;
		} catch (Exception e) {
			throw new b(e.getMessage());
		}
	}

	private static Object element(XmlPullParser parser) throws Exception {
		JSONObject object = new JSONObject();
		for (int i = 0; i < parser.getAttributeCount(); i++) {
			object.put(parser.getAttributeName(i), parser.getAttributeValue(i));
		}
		StringBuilder text = new StringBuilder();
		int event;
		while ((event = parser.next()) != XmlPullParser.END_TAG) {
			if (event == XmlPullParser.START_TAG) {
				add(object, parser.getName(), element(parser));
			} else if (event == XmlPullParser.TEXT) {
				text.append(parser.getText());
			}
		}
		String content = text.toString().trim();
		if (object.length() == 0) {
			return content;
		}
		if (content.length() > 0) {
			object.put("content", content);
		}
		return object;
	}

	private static void add(JSONObject parent, String name, Object value) throws JSONException {
		Object existing = parent.opt(name);
		if (existing == null) {
			parent.put(name, value);
		} else if (existing instanceof JSONArray) {
			((JSONArray) existing).put(value);
		} else {
			parent.put(name, new JSONArray().put(existing).put(value));
		}
	}
}
