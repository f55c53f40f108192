/*
 * Reads an image content item's attributes from XML: role, format, an overlay flag, and a width by
 * height size that defaults to 0 by 0.
 */
package com.ralsavia.reader.model.folio;

import android.net.Uri;
import android.text.TextUtils;

import org.w3c.dom.Element;

public class ImageContentData extends FolioItem {

	private final ViewType role;
	private final ContentFormat type;
	private final boolean includesOverlays;
	private final OverlaySize size;
    private Uri sourceUri;
	private int sourceFrame;

	public ImageContentData(Asset owner, Element dataElement) {
		super(owner);
		this.role=(ViewType) XmlParser.getEnumAttribute(dataElement, "role", ViewType.CONTENT, ViewType.class);
		this.type=(ContentFormat) XmlParser.getEnumAttribute(dataElement, "type", ContentFormat.RASTER, ContentFormat.class);
		this.includesOverlays=XmlParser.getBooleanAttribute(dataElement, "includesOverlays", false);
		double ow=XmlParser.getDoubleAttribute(dataElement, "width", 0);
		double oh=XmlParser.getDoubleAttribute(dataElement, "height", 0);
		this.size=new OverlaySize(ow, oh);
		String source = dataElement.getAttribute("source");
		// With no source attribute, sourceUri stays null and getSourceUri returns null. Otherwise
		// the value is resolved by the content stack with false and frame 0.
		if (!TextUtils.isEmpty(source)){
			this.sourceUri=getContentStack().resolveUri(source, false, 0);
			this.sourceFrame=0;
		}
	}

	public ViewType getRole() {
		return role;
	}

	public ContentFormat getType() {
		return type;
	}	

	public OverlaySize getSize(){
		return size;
	}

	public Uri getSourceUri() {
		return sourceUri;
	}

}
