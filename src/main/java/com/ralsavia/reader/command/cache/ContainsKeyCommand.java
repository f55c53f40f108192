/*
 * Answers whether the command registry it was built with contains the key in the first argument,
 * replying with the text "true" or "false". A missing argument yields the error "Invalid
 * Arguments".
 */
package com.ralsavia.reader.command.cache;

import android.content.Context;

import com.ralsavia.reader.bridge.GapCommand;
import com.ralsavia.reader.bridge.GapCommandRegistry;
import com.ralsavia.reader.util.JsonResultListener;

import org.json.JSONArray;
import org.json.JSONException;

public class ContainsKeyCommand implements GapCommand {
	/**
	 * Shared registry consulted on every call; this command only reads it.
	 */
	private final GapCommandRegistry store;

	public ContainsKeyCommand(GapCommandRegistry store) {
		this.store = store;
	}

	private void sendContainsKey(String key, JsonResultListener resultListener){
		boolean contained = store.containsKey(key);
		resultListener.onText(String.valueOf(contained));
	}
	
	@Override
	public void execute(Context context,  JSONArray args, JsonResultListener resultListener){
		try {
			String key = args.getString(0);
			sendContainsKey(key, resultListener);
		} catch (JSONException e) {
			e.printStackTrace();
			resultListener.onErrorText("Invalid Arguments");
		}
		
	}

}
