/*
 * Turns a widget fileProperty node into a URI by prefixing the widget folder path to the file name
 * in its first value element, and gathers the type attribute of every objectType element.
 */
package com.ralsavia.reader.model.widget;

import android.net.Uri;

import com.ralsavia.reader.model.folio.FolioItem;
import com.ralsavia.reader.util.DebugUtils;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class FileProperty extends WidgetProperty {
	private final Uri fileUri;
	private final List<String> objectTypes;
	
	public FileProperty(FolioItem parentFolio, Element node, String path) {
		super(parentFolio, node);
		
		Element fileNode = (Element)node.getElementsByTagName("value").item(0);
		// The name is appended as is, so path must end in a separator: path .../w/ plus img/a.png
		// gives .../w/img/a.png.
		fileUri = Uri.parse(path+fileNode.getFirstChild().getNodeValue());
		DebugUtils.assertTrue(fileUri != null);

		objectTypes = new ArrayList<String>();
		NodeList objectTypesNode = node.getElementsByTagName("objectType");
		if(objectTypesNode != null && objectTypesNode.getLength() > 0) {
			for (int i = 0; i < objectTypesNode.getLength(); i++) {
				objectTypes.add(((Element)objectTypesNode.item(i)).getAttribute("type"));
			}
		}
	}

	public Uri getFileUri() {
		return fileUri;
	}

}
