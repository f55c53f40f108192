/*
 * Callback with separate methods for text, array and object results, and for errors given as text
 * or an object.
 */
package com.ralsavia.reader.util;

import org.json.JSONArray;
import org.json.JSONObject;

public interface JsonResultListener {
	public void onText(String text);

	public void onArray(JSONArray ar);

	public void onObject(JSONObject obj);

	public void onErrorText(String text);

	public void onErrorObject(JSONObject o);

}
