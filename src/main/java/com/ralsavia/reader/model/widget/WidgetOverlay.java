/*
 * Chooses which overlay represents a widget: a web view by default, or a native video, image
 * reveal, YouTube or animation overlay when the widget's config.xml supports it. Also serves as
 * the base for configured widget overlays, keeping their configuration and reporting the type
 * widget.
 */
package com.ralsavia.reader.model.widget;

import android.net.Uri;
import android.util.Log;

import com.ralsavia.reader.model.folio.Overlay;
import com.ralsavia.reader.model.folio.VideoOverlayData;
import com.ralsavia.reader.model.folio.WebViewOverlayData;
import com.ralsavia.reader.model.folio.FolioItem;

import org.w3c.dom.Element;

public class WidgetOverlay extends Overlay{

	private final String tagName = "widget";
	private final WidgetConfiguration conf;

	/**
	 * Checks run in order and the first match wins: a video file property, then description
	 * substrings for image reveal, YouTube and animation. A missing config, no match, or any
	 * exception falls back to the web view data.
	 */
	public static Overlay createOverlay(FolioItem parentFolio, Element overlayNode) {
		WebViewOverlayData def = new WebViewOverlayData(parentFolio, overlayNode);
		try {
			Uri uri = def.getLocalUri();
	        WidgetConfiguration conf = WidgetConfiguration.load(parentFolio, uri);
	        
	        if(conf == null) {
				Log.d("Reader", String.format("OverlayData.CreateWidgetOverlay - widget does not contain a standard configuration and can't be replaced, url: %s", def.getLocalUri()));
				return def;
	        }
	        
	        // a widget that wraps a video is shown as a native video overlay
	        Uri video = conf.getUri("video");
			if (video != null) {
				String showControls = conf.getListValue("showControls","true");

				VideoOverlayData data = new VideoOverlayData(parentFolio, overlayNode, video, true, true, true, true, false, 0);
				
				return data;
			}
			if(conf.getDescription().contains("Image reveal")) {
				Uri backgroundUri = conf.getUri("backgroundImage");
				Uri overlayUri = conf.getUri("overlayImage");
				// Both images are checked here because the ImageRevealOverlay constructor asserts
				// each is present.
				if(backgroundUri != null && overlayUri != null)
					return new ImageRevealOverlay(parentFolio, overlayNode, conf);
			}
			if(conf.getDescription().contains("YouTube Widget")) {
				if(conf.getStringProperty("code") != null)
					return new YouTubeOverlay(parentFolio, overlayNode, conf);
			}
			if (conf.getDescription().contains("Animation")) {
				return new AnimationOverlay(parentFolio, overlayNode, conf);
			}
			
		} catch (Exception e) {
			Log.w("Reader", "OverlayData.CreateWidgetOverlay - ", e);
		}		

		return def;
	}
	
	public WidgetOverlay(FolioItem parentFolio, Element node, WidgetConfiguration conf) {
		super(parentFolio, node);
		this.conf = conf;
	}

	@Override
	public String getType() {
		return tagName;
	}

}
