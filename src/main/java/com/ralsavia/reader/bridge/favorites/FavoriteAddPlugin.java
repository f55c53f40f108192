/*
 * Adds one favorite from a JSON string argument. It loads the stored list, parses the item,
 * inserts it at the head and saves the whole list before replying with empty text. A parsing
 * failure, including a missing required key, ends in an error reply with the exception message,
 * and no save happens.
 */
package com.ralsavia.reader.bridge.favorites;

import android.content.Context;

import com.ralsavia.reader.bridge.GapCommand;
import com.ralsavia.reader.model.favorite.Favorite;
import com.ralsavia.reader.model.favorite.FavoriteList;
import com.ralsavia.reader.model.favorite.storage.FavoriteStorage;
import com.ralsavia.reader.util.JsonResultListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @class FavoriteAddPlugin
 * 
 */
public class FavoriteAddPlugin implements GapCommand {

	/**
	 * Favorites Storage
	 */
	private final FavoriteStorage favorites;

	/**
	 * Constructs a new FavoriteAddPlugin 
	 */
	public FavoriteAddPlugin() {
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

		// process arguments
		try {

			String argument = data.getString(0);
			// The first argument is a JSON object encoded as text, so it is parsed a second time
			// here.
			JSONObject item = new JSONObject(argument);

			String author = "";
			String subtitle = "";
			// uniqueId, title and imageUrl are required: getString throws when any is missing,
			// which jumps straight to the error reply.
			String uniqueId = item.getString("uniqueId");
			String title = item.getString("title");
			String imageUrl = item.getString("imageUrl");

			// subtitle and author are optional and stay empty strings when absent.
			if (item.has("subtitle")) 
				subtitle = item.optString("subtitle");

			if (item.has("author"))
				author = item.optString("author");
			
			// create favorite
			Favorite favorite = new Favorite(uniqueId, title, subtitle, imageUrl, author);

			// add favorite
			list.add(0, favorite);
			favorites.save(list);

			// callback
			callback.onText("");
		} catch (JSONException e) {
			e.printStackTrace();
			callback.onErrorText(e.getMessage());
		}
	}
}
