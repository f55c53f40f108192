/*
 * Blocks the calling thread for the number of seconds in its time attribute, which delays the
 * actions that follow it in a sequence group.
 */
package com.ralsavia.reader.model.markup.action;

import android.util.Log;

import com.ralsavia.reader.model.folio.Overlay;
import com.ralsavia.reader.model.folio.XmlParser;

import org.w3c.dom.Element;

public class SleepAction extends ActionData {
	
	private final double time;

	public SleepAction(Overlay owner, Element source) {
		super(owner, source);
		this.time = XmlParser.getDoubleAttribute(source, "time", 0.0);
	}
	
	@Override
	public void doAction() {
		Log.d("FolioReader", String.format("SleepActionData.DoActionAsync - sleeping for %s", time));
		try {
			// Seconds become milliseconds with the fraction truncated, so 1.5 gives 1500 ms and
			// 0.0004 gives 0. An interrupt ends the sleep early and is only logged.
			Thread.sleep((long)(time * 1000.0));
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
	}

}
