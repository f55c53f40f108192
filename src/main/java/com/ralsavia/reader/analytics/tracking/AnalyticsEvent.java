/*
 * Holds one tracked event (name, time and string parameters) and converts it to and from stored
 * text. Parameters become an ampersand-joined query string and the time goes through DATE_FORMAT.
 * The string constructor parses what encodeParameters and formatTime produce.
 */
package com.ralsavia.reader.analytics.tracking;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Event model: the event name, the time when it occurred and its parameters, if any.
 */
public class AnalyticsEvent {
	private final String name ;
	private final Calendar time ;

	/**
	 * The Z pattern writes a numeric zone offset such as +0100, and parseTime expects the same
	 * layout.
	 */
	public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
	private Map<String, String> params = new HashMap<String, String>() ; 
	
	
	public AnalyticsEvent(String name, String encodedParams, String timeStr) {
		this(name, parseParameters(encodedParams), parseTime(timeStr)) ;
	}
	
	/**
	 * Create an event
	 * @param time not copied
	 */
	public AnalyticsEvent(final String name, Map<String, String> parameters, final Calendar time) {
		this.name = name ;
		// The empty map from the field initializer is replaced by the caller's map itself.
		this.params = parameters ;
		this.time = time ;
	}
	
	public String getName() {
		return name ;
	}
	
	public Calendar getTime() {
		return time ;
	}
	
	public String formatTime() {
		return DATE_FORMAT.format(time.getTime());
	}
	
	public static Map<String, String> parseParameters(String encodedParams) {
		String parts[] = encodedParams.split("&") ;
		Map<String, String> ret = new HashMap<String, String>() ;
		for(int i = 0 ; i < parts.length; i++) {
			if (parts[i].length() == 0) {
				continue ; // no parameters were encoded
			}
			// Splitting only at the first equals sign keeps later ones in the value, so "a=x=y"
			// gives key a and value "x=y". A piece without an equals sign maps to an empty value,
			// and a repeated key keeps its last value.
			String temp[] = parts[i].split("=", 2) ;
			ret.put(temp[0], temp.length > 1 ? URLDecoder.decode(temp[1]) : "") ;
		}
		return ret ;
	}
	
	private static Calendar parseTime(final String str) {
		Calendar c = Calendar.getInstance() ;
		// If the text does not parse, the current time from getInstance() is kept.
		try {
			c.setTime(DATE_FORMAT.parse(str));
		} catch (ParseException e) {
			e.printStackTrace();
		}		
		return c ;		
	}
	
	public String encodeParameters() {
        String ret = "" ;
        Iterator<Map.Entry<String,String>> it = params.entrySet().iterator();
		if(it.hasNext()) {
			Map.Entry<String,String> entry = it.next() ;
			// Only values are URL-encoded and keys are written raw. A null value is written as the
			// text null, and an empty map yields an empty string.
			ret += String.format("%s=%s", entry.getKey(), URLEncoder.encode(String.valueOf(entry.getValue())));
		}
        while(it.hasNext()){
                Map.Entry<String,String> entry = it.next() ;
                ret += String.format("&%s=%s", entry.getKey(), URLEncoder.encode(String.valueOf(entry.getValue())));
        }
		return ret ;
	}
	
	@Override
	public String toString() {
		return String.format("[%s] [%s] [%s]", formatTime(), name, encodeParameters()) ;
	}
}
