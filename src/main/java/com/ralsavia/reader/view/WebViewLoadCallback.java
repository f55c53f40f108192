package com.ralsavia.reader.view;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.ralsavia.reader.util.cache.ImageLoadListener;

import java.io.File;

/**
 * Once a layer annotation's content is cached, loads it into the web view (at the offset
 * selector, if any) and puts the web view into the annotation's layout.
 */
class WebViewLoadCallback extends ImageLoadListener {

	final PPReaderView reader;
	final String offsetSelector;
	final WebView webView;
	final LinearLayout layout;

	WebViewLoadCallback(PPReaderView reader, String offsetSelector, WebView webView, LinearLayout layout) {
		this.reader = reader;
		this.offsetSelector = offsetSelector;
		this.webView = webView;
		this.layout = layout;
	}

	@Override
	public void onFileLoaded(String url, File file) {
		String fileUrl = Uri.fromFile(file).toString();
		if (!TextUtils.isEmpty(offsetSelector)) {
			// The selector becomes the URL fragment, so the page opens at that anchor.
			fileUrl += "#" + offsetSelector;
		}
		webView.loadUrl(fileUrl);
		// The web view is added only to an empty layout, so a second load does not add it twice.
		if (layout.getChildAt(0) == null) {
			layout.addView(webView);
		}
		// The reader lays itself out again so the new content gets measured.
		reader.requestLayout();
	}

	@Override
	public void onLoadError(String url, Exception error) {
		// A failed load is only logged, and the layout stays as it was.
		Log.w("Ralsavia", "PPReaderView.loadAnnotationContent - " + url + " could not be loaded");
	}
}
