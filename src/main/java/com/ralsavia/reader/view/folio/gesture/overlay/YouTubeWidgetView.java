/*
 * Shows a video link overlay: a centered play icon, a thumbnail fetched in the background as the
 * view's background, and a tap gesture that opens the video. Touches reach the gesture detector
 * through the touch listener, and a confirmed single tap calls playVideo. The video id is derived
 * once from the model's source URI and shared by the thumbnail download and by playback.
 */
package com.ralsavia.reader.view.folio.gesture.overlay;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;

import com.ralsavia.reader.analytics.AnalyticsManager;
import com.ralsavia.reader.model.widget.YouTubeOverlay;
import com.ralsavia.reader.view.FolioHost;
import com.ralsavia.reader.view.folio.PPFolioViewPager;
import com.ralsavia.reader.view.folio.PPScrollView;
import com.ralsavia.reader.view.folio.overlay.OverlayView;

public class YouTubeWidgetView extends OverlayView {
	private View.OnTouchListener touchListener;

	/** stores the YouTube video id, if available */
	private final String videoId;

	final YouTubeOverlay model;

	GestureDetector gestureDetector;

	public YouTubeWidgetView(final Context context, final YouTubeOverlay data, final boolean ignore,
			final float density, final FolioHost folioView, final PPScrollView scrollView,
			final PPFolioViewPager verticalViewPager) {
		super(context, data, ignore, density, folioView, scrollView, verticalViewPager);
		// This runs before model is set. The listeners read model only when a tap arrives, which
		// is after construction finishes.
		initListeners();

		this.model = data;

		this.folioView = folioView;

		// play icon shown until the preview picture is loaded
		ImageView defaultSprite = new ImageView(getContext());
		defaultSprite.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		defaultSprite.setScaleType(ImageView.ScaleType.CENTER);
		defaultSprite.setImageResource(android.R.drawable.ic_media_play);

		addView(defaultSprite);

		// The last path segment becomes the id, so a source ending in /embed/XYZ gives XYZ. Both
		// the thumbnail URL and the playback URL are built from it.
		videoId = parseVideoId(Uri.parse(model.getSrc()));

		YouTubePreviewDownloader downloader = new YouTubePreviewDownloader(this, videoId);
		// The download starts at once, and its result is applied later on the UI thread.
		downloader.execute();
	}

	private String parseVideoId(final Uri data) {
		String id = "";
		try {
			// the video id is the last url path segment
			String urlpath = data.getLastPathSegment();
			id = urlpath;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// An empty string is returned only when parsing throws. A URI with no path segments yields
		// null from getLastPathSegment instead.
		return id;
	}

	final void playVideo(final String url) {
		String videoUri = String.format("http://www.youtube.com/embed/%s", videoId);

		// issue page analytics
		AnalyticsManager.getInstance().trackIssueDetail(overlayData.getFolio().getLoader(), "webview", // event action
				null, overlayData.getId());

		Log.d("FolioReader", String.format("YouTubeWidgetView.playVideoInYouTubeApplication - opening youtube video: %s",
				videoUri));

		Intent youtubeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(videoUri));
		PackageManager packageManager = getContext().getPackageManager();
		// If the built URL is not valid, no activity is started.
		if (URLUtil.isValidUrl(videoUri)) {
			try {
				// load youtube information
				packageManager.getPackageInfo("com.google.android.youtube", PackageManager.GET_ACTIVITIES);

				// set package name to open the correct application
				youtubeIntent.setPackage("com.google.android.youtube");
				// If the app exists but no activity accepts the intent, the
				// ActivityNotFoundException is only logged.
				getContext().startActivity(youtubeIntent);

			} catch (ActivityNotFoundException e) {
				// no activity found to handle the intent
				Log.d("FolioReader", "WebViewOverlayView.playVideoInYouTubeApplication - unable to start activity", e);
			} catch (final PackageManager.NameNotFoundException e) {
				Log.d("FolioReader",
						"WebViewOverlayView.playVideoInYouTubeApplication - unable to load youtube application", e);
				// youtube application not installed, open the video with the non specified intent
				youtubeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(videoUri));
				getContext().startActivity(youtubeIntent);
			}
		}
	}

	/**
	 * Listeners initialization
	 */
	private void initListeners() {
		gestureDetector = new GestureDetector(new YouTubeTapListener(this));
		touchListener = new YouTubeTouchListener(this);
		setOnTouchListener(touchListener);
		// View.setOnClickListener marks the view clickable even for a null listener. Its
		// onTouchEvent then consumes presses, and the later events of the gesture still reach the
		// touch listener.
		setOnClickListener(null);
	}

}
