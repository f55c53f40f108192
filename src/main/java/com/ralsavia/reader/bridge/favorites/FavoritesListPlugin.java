/*
 * Reads all stored favorites and returns them as an object whose favorites key holds one JSON
 * object per entry, in list order. A JSON failure replies with the exception message instead.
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
 * @class FavoritesListPlugin
 * 
 */
public class FavoritesListPlugin implements GapCommand {

	/**
	 * Favorites storage
	 */
	private final FavoriteStorage favorites; 

	/**
	 * Constructs a new FavoritesListPlugin
	 */
	public FavoritesListPlugin() {
		// initialize collaborators
		this.favorites = new FavoriteStorage();
	}

	/* (non-Javadoc)
	 * @see com.ralsavia.reader.bridge.GapCommand#execute(android.content.Context, org.json.JSONArray, com.ralsavia.reader.util.JsonResultListener)
	 */
	@Override
	public void execute(Context context, JSONArray data, JsonResultListener callback) {

		// load saved favorites
		FavoriteList list = favorites.load();

		// initialize result object
		JSONObject result = new JSONObject();
		JSONArray json = new JSONArray();

		// process saved favorites
		try {

			for (Favorite f : list) {
				JSONObject f1 = new JSONObject();

				// Keys mirror those FavoriteAddPlugin reads; uniqueId is taken from getUrl and
				// title from getPublicationId.
				f1.put("uniqueId", f.getUrl());
				f1.put("title", f.getPublicationId());
				f1.put("subtitle", f.getSubtitle());
				f1.put("author", f.getAuthor());
				f1.put("imageUrl", f.getImageUrl());

				json.put(f1);
			}

			// An empty list still yields {"favorites": []}.
			result.put("favorites", json);
			callback.onObject(result);
		} catch (JSONException e) {
			e.printStackTrace();
			callback.onErrorText(e.getMessage());
		}
	}

}
