/*
 * Fetches a video thumbnail off the UI thread and sets it as the widget's background.
 * doInBackground builds the thumbnail URL from the video id and reuses a cached bitmap from the
 * folio host when one exists and is not recycled. Otherwise it downloads, decodes and caches the
 * bitmap. onPostExecute then applies the result on the UI thread.
 */
package com.ralsavia.reader.view.folio.gesture.overlay;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.Log;

import java.net.URL;

class YouTubePreviewDownloader extends AsyncTask<Void, Integer, Void> {
	private final String urlTemplate = "http://img.youtube.com/vi/%s/hqdefault.jpg";
	private final String videoId;
	final YouTubeWidgetView widget;
	private Bitmap previewBitmap;

	YouTubePreviewDownloader(final YouTubeWidgetView ywv, final String videoId) {
		super();
		this.widget = ywv;
		this.videoId = videoId;
	}

	@Override
	protected Void doInBackground(final Void... params) {
		String url = String.format(urlTemplate, videoId);
		try {
			previewBitmap = widget.folioView.getBitmap(url);
			if (previewBitmap == null || previewBitmap.isRecycled()) {
				previewBitmap = BitmapFactory.decodeStream(new URL(url).openConnection()
						.getInputStream());
				widget.folioView.putBitmap(url, previewBitmap);
			}
		} catch (Exception e) {
			// Any failure is only printed. previewBitmap then stays null or recycled, and
			// onPostExecute just logs.
			e.printStackTrace();
		}
		return null;
	}

	@Override
	@SuppressWarnings("deprecation")
	protected void onPostExecute(final Void param) {

		/*
		 * picture loaded, show it as background instead of the play sprite
		 */
		if (previewBitmap != null && !previewBitmap.isRecycled()) {
			BitmapDrawable d = new BitmapDrawable(previewBitmap);
			widget.setBackgroundDrawable(d);
		}
		else {
			Log.d("FolioReader", String.format(
					"YouTubeWidgetView.YouTubePreviewDownloader.onPostExecute - bitmap %s recycled. aborting",
							videoId));
		}
	}
}
