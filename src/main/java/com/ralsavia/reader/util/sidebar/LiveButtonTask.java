/*
 * Decides whether to show the activity's live button by fetching a JSON feed and counting the
 * events whose status is live or half-time. The button is looked up on the UI thread before the
 * work starts, the count is made in the background, and the button is shown or hidden on the UI
 * thread. The count is held per task, and an AsyncTask runs only once, so each check needs a new
 * task.
 */
package com.ralsavia.reader.util.sidebar;

import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.ralsavia.android.mediaworld.R;
import com.ralsavia.reader.util.PPUtilities;
import com.ralsavia.reader.util.menu.BitmapLoader;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

class LiveButtonTask extends AsyncTask<String, Void, Void> {
		
		/**
		 * Number of live events found; it stays 0 if the fetch or the parse fails before any
		 * match.
		 */
		private int liveCount = 0;
		private ImageView liveButton;
		final SidebarNavigationHelper This;
		
		LiveButtonTask(SidebarNavigationHelper host) {
			This = host;
		}
		
		private void showLiveButton() {
			BitmapLoader loader = new BitmapLoader(This.activity.getResources());
			String iconPath = PPUtilities.getHomeFolderPath() + "/assets/newsstand-toolbar-live-icon.png";
			File testFile = new File(iconPath);
			// If the icon file is missing, the button keeps its current image but is still shown.
			if (testFile.exists()) {
				BitmapDrawable drawable = loader.getDrawable(iconPath, 24);
				liveButton.setImageDrawable(drawable);
			}
			liveButton.setOnClickListener(new LiveEventsClickListener(this));
			liveButton.setVisibility(View.VISIBLE);
		}
		
		private void countLiveEvents(String aUrl) {
			try {				
					String responseString = PPUtilities.fetchUrlContent(aUrl);
					
					JSONObject json = new JSONObject(responseString);
					// Expects an object with a "competizione" array; each entry holds an "eventi"
					// array of events, each with a "status". Example: statuses "LIVE", "finished"
					// and "Half Time" give a count of 2, so the button is shown.
					JSONArray competitions = json.getJSONArray("competizione");
					for (int i=0; i<competitions.length(); i++) {
						JSONArray events = competitions.getJSONObject(i).getJSONArray("eventi");
						for (int j=0; j<events.length(); j++) {							
							String status = events.getJSONObject(j).getString("status");
							if (status != null) {
								if (status.equalsIgnoreCase("live") || status.equalsIgnoreCase("half-time") || status.equalsIgnoreCase("half time")) {
									liveCount++;
								}
							}
						}
					}
			}
			catch (Exception e) {
				// Any failure is only logged; events counted before the failure still count toward
				// the result.
				Log.d("Ralsavia", "PPSidebarNavigationHelper - Exception in setupLiveButton ", e);
			}
		}
		private void hideLiveButton() {
			liveButton.setVisibility(View.GONE);
		}
		
		@Override
		protected void onPreExecute() {
			liveButton = (ImageView) This.activity.findViewById(R.id.live_button);
			if (liveButton == null) {
				// A cancelled AsyncTask skips onPostExecute, so the show and hide steps never
				// touch a null button.
				cancel(true);
			}
		}
		
		@Override
		protected Void doInBackground(String... urls) {
			// Only the first URL passed to execute is used.
			if (!isCancelled()) 
				countLiveEvents(urls[0]);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (liveCount > 0) {
				showLiveButton();
			} else {
				hideLiveButton();
			}
		}
	}
