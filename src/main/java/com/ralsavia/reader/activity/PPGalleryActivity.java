package com.ralsavia.reader.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralsavia.android.mediaworld.R;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.analytics.AnalyticsManager;
import com.ralsavia.reader.model.GalleryPosts;
import com.ralsavia.reader.model.Item;
import com.ralsavia.reader.model.ImagePageAdapter;
import com.ralsavia.reader.model.ThumbnailAdapter;
import com.ralsavia.reader.model.cache.Issue;
import com.ralsavia.reader.util.PPConnectionChangeReceiver;
import com.ralsavia.reader.util.PPUtilities;
import com.ralsavia.reader.util.cache.ResourceCache;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows a gallery either from files already in the issue's resource cache or, failing that, by
 * loading posts over the network.
 */
public class PPGalleryActivity extends Activity {
	/**
	 * The Gallery view allows the user to flip through a list of images.
	 */
	Gallery gallery;

	/**
	 * The TextViews display information about the currently selected item's
	 * with the Gallery view.
	 */
	TextView titleView;
	TextView descriptionView;
	/**
	 * The URL for the gallery.
	 */
	private String galleryUrl;
	ArrayList<Item> items = null;
	/**
	 * Titles and descriptions of the local gallery's attachments.
	 */
	List<String> titles = new ArrayList<String>();
	List<String> descriptions = new ArrayList<String>();

	int index = 0;

	/**
	 * Listener for changes of the selected item.
	 */
	private final AdapterView.OnItemSelectedListener itemSelectedListener = new GallerySelectionListener(this);

	/**
	 * Reorders the files to follow the attachments listed in the index file
	 * and collects their titles and descriptions.
	 * 
	 * @param indexFile
	 *            the path of the index file
	 * @param imageFiles
	 *            the list of downloaded files in an arbitrary order
	 * @return a list of files in the order of the attachments in the index file
	 */
	private List<File> loadAttachments(String indexFile, List<File> imageFiles) {
		try {
			String json = PPUtilities.readFileContents(indexFile);

			JSONObject index = new JSONObject(json);
			JSONObject gallery = index.getJSONObject("post");
			JSONArray attachments = gallery.getJSONArray("attachments");

			for (int i = 0; i < attachments.length(); i++) {
				JSONObject o = attachments.getJSONObject(i);
				String desc = o.getString("description");
				String title = o.getString("title");
				String filename = o.getString("id");

				// Moves the file matching the i-th attachment to position i, so the files follow
				// the index order. If no file matches, indexOfFile returns size(), which makes
				// swap throw; that exception reaches loadLocalGallery's catch.
				Collections.swap(imageFiles, i, indexOfFile(filename, imageFiles));
				descriptions.add(desc);
				titles.add(title);
			}
		} catch (JSONException e) {
			// the index could not be parsed; the list is returned as it stands
		}

		return imageFiles;
	}

	/**
	 * Sets the gallery's adapter.
	 */
	void setAdapter(BaseAdapter adapter) {
		gallery.setAdapter(adapter);
	}

	/**
	 * Loads gallery from res folder of resource cache.
	 * 
	 * @param galleryUrl
	 *            the original URL of the gallery
	 * @return true if local gallery was loaded
	 */
	private boolean loadLocalGallery(String galleryUrl) {
		boolean localGallery = true;
		try {
			Issue issue = PPApplication.getInstance().getReaderSession();

			String normalizeUrl = issue.getUrlOverride(galleryUrl);
			String issuePath = ResourceCache.getInstance().getFilesIssueFilePath(issue, normalizeUrl);
			String resPath = issuePath + "/res";
			File resourcesFolder = new File(resPath);
			if (resourcesFolder.exists() && resourcesFolder.isDirectory()) {
				// Arrays.asList gives a fixed-size list that still allows the swaps done in
				// loadAttachments. If listFiles returns null, the exception is caught below and
				// the local gallery is reported as not loaded.
				List<File> images = Arrays.asList(resourcesFolder.listFiles());
				images = loadAttachments(issuePath + "/gallery.json", images);
				setAdapter(new ImagePageAdapter(this, images));
				((ProgressBar) findViewById(R.id.native_gallery_progress_bar)).setVisibility(View.GONE);
			} else {
				localGallery = false;
			}

		} catch (Exception e) {
			localGallery = false;
		}
		return localGallery;
	}

	/**
	 * Searches for a file in a list, based on a partial filename.
	 * 
	 * @param filename
	 *            the filename to search for
	 * @param imageList
	 *            the list to search in
	 * @return the index of the file in the list
	 */
	private int indexOfFile(String filename, List<File> imageList) {
		int i = 0;
		// Matching is by substring, so an id contained in several file names matches the first
		// one, e.g. "12" matches "112.jpg" before "12.jpg".
		while (i < imageList.size() && !imageList.get(i).getName().contains(filename)) {
			i++;
		}
		// Returns imageList.size() when nothing matches.
		return i;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (gallery != null) {
			// Selects index again after a rotation, keeping the current item selected.
			gallery.setSelection(index);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.native_gallery);

		try {
			final ProgressBar progressBar = (ProgressBar) findViewById(R.id.native_gallery_progress_bar);
			progressBar.setVisibility(View.VISIBLE);

			// Fetching links.
			Intent intent = getIntent();
			Uri data = intent.getData();
			galleryUrl = data.toString();

			// Throws when there are no extras, which sends control to the catch block: an offline
			// error is shown and the activity closes.
			String originalGalleryUrl = intent.getExtras().getString("original_url");

			String aPublicationId = PPUtilities.getQueryParameter(galleryUrl, "publicationId");
			String aIssueId = PPUtilities.getQueryParameter(galleryUrl, "issueId");

			// URLs without publicationId/issueId are only accepted for post
			// galleries (else the activity is closed)
			boolean postGallery = false;

			if (aPublicationId == null || aIssueId == null) {
				if (galleryUrl.contains("pubsgallery-post.php")) {
					postGallery = true;
				} else {
					// finish() does not return; onCreate continues running after it.
					finish();
				}
			}

			String backgroundColor = PPUtilities.getQueryParameter(galleryUrl, "backgroundcolor");
			int argb;
			// Default value
			int red = 0, green = 0, blue = 0;

			// Format should be RRGGBB
			if (backgroundColor != null && backgroundColor.length() > 0) {
				red = Integer.parseInt(backgroundColor.substring(0, 2), 16);
				green = Integer.parseInt(backgroundColor.substring(2, 4), 16);
				blue = Integer.parseInt(backgroundColor.substring(4, 6), 16);
			}

			// Alpha 0 makes this colour fully transparent.
			argb = Color.argb(0, red, green, blue);

			gallery = (Gallery) findViewById(R.id.native_gallery_gallery);
			titleView = (TextView) findViewById(R.id.native_gallery_title);
			descriptionView = (TextView) findViewById(R.id.native_gallery_description);
			gallery.setBackgroundColor(argb);

			gallery.setOnItemSelectedListener(itemSelectedListener);
			findViewById(R.id.native_gallery_layout).setBackgroundColor(argb);

			Display display = this.getWindowManager().getDefaultDisplay();
			int defaultWidth = 0;
			// The larger display dimension is used as the width: 1280 on a 720x1280 screen in
			// either orientation.
			if (display.getWidth() > display.getHeight()) { // Landscape
				defaultWidth = display.getWidth();
			} else {
				defaultWidth = display.getHeight();
			}

			// The network is only tried when the local cache has no gallery; items can stay null
			// when the load returns none.
			if (!loadLocalGallery(originalGalleryUrl)) {
				if (postGallery) {
					items = GalleryPosts.getInstance().loadGallery(galleryUrl, new GalleryLoadCallback(this),
							defaultWidth);
				} else {
					items = GalleryPosts.getInstance().getGalleryPosts(aPublicationId, aIssueId,
							new GalleryLoadCallback(this), defaultWidth);
				}

				if (items != null) {
					setAdapter(new ThumbnailAdapter(this, progressBar, items));
				}
			}

		} catch (Exception e) {
			Log.e("Ralsavia", "PPGalleryActivity.onCreate - ", e);

			// show a network connectivity error and close the activity
			PPConnectionChangeReceiver.showOfflineError();
			finish();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		PPApplication.onActivityPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		PPApplication.onActivityResume(this);
		AnalyticsManager.getInstance().trackIssueDetail(PPApplication.getInstance().getReaderSession(),
				"gallery", galleryUrl, null);
	}
}
