/*
 * Prepares a web view overlay. It resolves webViewUrl twice through the content stack, into
 * remoteUri with true and localUri with false, reads display flags, and writes a gap.js file
 * beside the local page when that page exists on disk.
 */
package com.ralsavia.reader.model.folio;

import android.net.Uri;
import android.util.Log;

import com.ralsavia.reader.util.PPUtilities;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.w3c.dom.Element;

/**
 * This class represents a overlay that shows web-content in a WebView.
 *
 */
public class WebViewOverlayData extends Overlay {

	private final boolean useTransparentBackground;
	private final boolean userInteractionEnabled;
	private final boolean scaleContentToFit;

    private Uri remoteUri;
    private Uri localUri;

	public WebViewOverlayData(FolioItem owner, Element dataElement) {
		super(owner, dataElement);
		String path = XmlParser.getStringValue(dataElement, "webViewUrl", null, true);
		// Both URIs stay null when webViewUrl is blank. writeGapScript() and getLocalUri() depend on
		// that.
		if (!XmlParser.isBlank(path)){
			this.remoteUri=getContentStack().resolveUri(path, true);
            this.localUri = getContentStack().resolveUri(path, false);
		}

		this.useTransparentBackground=XmlParser.getBooleanValue(dataElement, "useTransparentBackground", false, true);
		this.userInteractionEnabled=XmlParser.getBooleanValue(dataElement, "userInteractionEnabled", false, true);
		// scaleContentToFit defaults to true; the other two flags default to false.
		this.scaleContentToFit=XmlParser.getBooleanValue(dataElement, "scaleContentToFit", true, true);
		
		// Called last, so localUri is already set.
		writeGapScript();
	}

    private void writeGapScript() {
        // no local content to prepare without a web view url
        if (localUri == null) {
            return;
        }
        // The local URI's string form is used directly as a file path; if nothing exists there, no
        // file is written.
        File file = new File(localUri.toString());
        if (file.exists()) {
            String path = file.getParent();
            // add gap.js
            InputStream is = new ByteArrayInputStream(" ".getBytes());
            try {
                PPUtilities.writeStreamToFile(is, path+"/gap.js");
            } catch (IOException e) {
                Log.w("FolioReader", "WebViewOverlayData.<init> - Exception copying the gap js to www directory: ", e);
            }
        }
    }

    public Uri getLocalUri() {
        return localUri;
    }
}
