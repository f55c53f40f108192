/*
 * Reads a button overlay's settings from its XML element: a link string, two flags, and images for
 * the up and down states. The two state image paths are read as strings and then resolved through
 * getContentStack().resolveUri, which runs after the superclass constructor has finished.
 */
package com.ralsavia.reader.model.folio;

import android.net.Uri;

import org.w3c.dom.Element;

public class ButtonData extends Overlay {
	
	public ButtonData(FolioItem parent, Element source) {
		super(parent, source);
        // The url is taken from this element or a descendant named url, and missing or blank text
        // leaves it null. A missing reqNavConfirm or openInApp tag leaves that flag false.
        this.url = XmlParser.getStringValue(source, "url", null, true);
		this.reqNavConfirm = XmlParser.getBooleanValue(source, "reqNavConfirm", false, true);
		this.openInApp = XmlParser.getBooleanValue(source, "openInApp", false, true);
		String s = XmlParser.getStringValue(source, "upStateURL", null, true);
		this.upStateUri = getContentStack().resolveUri(s, false);
		s = XmlParser.getStringValue(source, "downStateURL", null, true);
		this.downStateUri = getContentStack().resolveUri(s, false);
	}
	
	private final  String url;
	private final  boolean reqNavConfirm;
	private final  boolean openInApp;
	private final Uri downStateUri;
	private final Uri upStateUri;
	
	public String getUrl() {
		return this.url;
	}
	
	public boolean isReqNavConfirm() {
		return this.reqNavConfirm;
	}
	
	public boolean isOpenInApp() {
		return this.openInApp;
	}
	
	public Uri getUpStateUri() {
		return this.upStateUri;
	}
	
	public Uri getDownStateUri() {
		return this.downStateUri;
	}
}
