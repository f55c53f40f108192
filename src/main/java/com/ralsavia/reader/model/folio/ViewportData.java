/*
 * Reads a viewport overlay's anchor point and its initial image bounds for portrait and landscape.
 * All three come from the first data element under the source, and when there is no data element
 * they stay null.
 */
package com.ralsavia.reader.model.folio;

import android.graphics.PointF;
import android.graphics.Rect;

import org.w3c.dom.Element;

public class ViewportData extends Overlay {

	
	private PointF anchorPoint;
	private Rect imagePortraitBounds;
	private Rect imageLandscapeBounds;

	public ViewportData(FolioItem parent, Element source) {
		super(parent, source);

		Element e;
		Element data = (Element)source.getElementsByTagName("data").item(0);
		if (data != null) {
			e = (Element)data.getElementsByTagName("anchorPoint").item(0);
			this.anchorPoint = XmlParser.getPoint(e);
			
			// Both bounds come from the first initialViewport, each from its own child element,
			// and getRect takes the first rectangle inside that child.
			e = (Element)data.getElementsByTagName("initialViewport").item(0);
			e = (Element)e.getElementsByTagName("portraitBounds").item(0);
			this.imagePortraitBounds = XmlParser.getRect(e);
			e = (Element)data.getElementsByTagName("initialViewport").item(0);
			e = (Element)e.getElementsByTagName("landscapeBounds").item(0);
			this.imageLandscapeBounds = XmlParser.getRect(e);
		}
	}

	public Rect getImagePortraitBounds() {
		return this.imagePortraitBounds;
	}
	
	public Rect getImageLandscapeBounds() {
		return this.imageLandscapeBounds;
	}
}
