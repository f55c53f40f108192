/*
 * Removes the favorite whose unique id is the first argument, saves the list and replies with
 * empty text on success or with error text otherwise.
 */
package com.ralsavia.reader.bridge.favorites;

import android.content.Context;

import com.ralsavia.reader.bridge.GapCommand;
import com.ralsavia.reader.model.favorite.FavoriteList;
import com.ralsavia.reader.model.favorite.storage.FavoriteStorage;
import com.ralsavia.reader.util.JsonResultListener;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * @class FavoriteRemovePlugin
 * 
 */
public class FavoriteRemovePlugin implements GapCommand {

	/**
	 * Favorites Storage
	 */
	private final FavoriteStorage favorites;

	/**
	 * Constructs a new FavoriteRemovePlugin 
	 */
	public FavoriteRemovePlugin() {
		// providers
		this.favorites = new FavoriteStorage();
	}

	/* (non-Javadoc)
	 * @see com.ralsavia.reader.bridge.GapCommand#execute(android.content.Context, org.json.JSONArray, com.ralsavia.reader.util.JsonResultListener)
	 */
	@Override
	public void execute(Context context, JSONArray data, JsonResultListener callback) {

		// load saved favorites
		FavoriteList list = favorites.load();
		// Sent when removeByUniqueId returns false without any exception being thrown.
		String err = "Error Unknown";
		boolean done = false;

		// remove favorite
		try {
			done = list.removeByUniqueId(data.getString(0)); 

			// The list is saved whether or not anything was removed.
			favorites.save(list);

		} catch (JSONException e) {
			e.printStackTrace();
			// done stays false on this path, so the reply carries this exception message.
			err = e.getMessage();
		}

		// callback
		if (done)
			callback.onText("");
		else 
			callback.onErrorText(err);
	}
}
