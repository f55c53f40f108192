package com.ralsavia.reader.util;

import android.net.Uri;
import android.util.Log;

import java.io.IOException;

/**
 * Sends events to a tracking url in the background.
 *
 */
public class EventTracker
{	
	private final String urlTemplate;
	private final String productName;
	
	public EventTracker(String urlTemplate, String productName)
	{
		this.urlTemplate = urlTemplate;
		this.productName = productName;
	}
	
	/**
	 * Send the specified event parameters to the event tracker URL in the background.
	 * @param eventName	the event name
	 * @param aTitle	the event title
	 * @param aSubTitle	the event subtitle
	 */
	public void trackEventAsync(String eventName, String aTitle, String aSubTitle)
	{
		new TrackEventTask(this, eventName, aTitle, aSubTitle).execute();
	}
	
	/*
	 * Sends an event to the event tracking url
	 */
	public void trackEvent(String eventName, String aTitle, String aSubTitle)
	{
		// A null template makes tracking do nothing.
		if(urlTemplate == null)
		{
			return;
		}
		
		// build url using the product name and the supplied parameters
		String url = String.format(urlTemplate.replaceAll("%@", "%s"), this.productName, eventName, aTitle, aSubTitle);
	
		//Replace $(param_name) fields
		url = PPUtilities.replaceParameters(url);
		
		//encode url for parameters
		url = url.replace(eventName, Uri.encode(eventName));
		// Encodes by replacing the raw text throughout the url, so any other match of the same
		// text is changed too.
		url = url.replace(aTitle, Uri.encode(aTitle));
		url = url.replace(aSubTitle, Uri.encode(aSubTitle));
		
		try
		{
			// now fetch the url, ignore the result content
			PPUtilities.fetchUrlContent(url);
		}
		catch(IOException e)
		{
			Log.w("Ralsavia", "PPEventTracker.trackRalsaviaEvent - exception during event send: ", e);
		}
	}
}
