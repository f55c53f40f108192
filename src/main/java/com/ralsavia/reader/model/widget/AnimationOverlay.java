/*
 * Exposes an animation widget's settings as typed values for an overlay: image URI, delay,
 * duration, repeat count, looping, effect and easing, most read on demand from the shared
 * WidgetConfiguration.
 */
package com.ralsavia.reader.model.widget;

import android.net.Uri;

import com.ralsavia.reader.model.folio.FolioItem;
import com.ralsavia.reader.model.folio.Overlay;

import org.w3c.dom.Element;

public class AnimationOverlay extends Overlay {
	
	private final WidgetConfiguration conf;
	private final Uri imageUri;

	public AnimationOverlay(FolioItem parentFolio, Element node, WidgetConfiguration conf) {
		super(parentFolio, node);
		
		// Resolved once here; null when the configuration has no imageSrc file property.
		this.imageUri = conf.getUri("imageSrc");
		this.conf = conf;
	}
	
	public Uri getImageUri() {
		return imageUri;
	}
	
	public double getDelay() {
		return conf.getNumber("delay", 0);
	}
	
	/**
	 * Defaults apply when the property is missing or not a number, e.g. a widget without duration
	 * gives 0.3.
	 */
	public double getDuration() {
		return conf.getNumber("duration", .3);
	}
	
	public int getRepeat() {
		return (int) conf.getNumber("repeat", 1);
	}
	
	public boolean isLoop() {
		return conf.getBoolean("loop", false);
	}
	
	/**
	 * Returns the first key the effect list's map iterator yields, or null when the list is absent
	 * or empty, because the resulting exception is swallowed; easing works the same way.
	 */
	public String getEffect() {
		String effect = null;
		try {
			effect = conf.getStringListProperty("effect").getValues().keySet().iterator().next();
		} catch (Exception e) {}
		
		return effect;
	}
	
	public String getEasing() {
		String easing = null;
		try {
			easing = conf.getStringListProperty("easing").getValues().keySet().iterator().next();
		} catch (Exception e) {}
		
		return easing;
	}

}
