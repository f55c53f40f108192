/*
 * Builds a full-size overlay that stacks two decoded image files in one frame: a background
 * picture and, above it, a scribble view holding the overlay picture. Both files are decoded
 * synchronously in the constructor from the model's URIs. Beyond logging an analytics event on
 * each press, touch interception is left to the parent overlay class.
 */
package com.ralsavia.reader.view.folio.gesture.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralsavia.reader.analytics.AnalyticsManager;
import com.ralsavia.reader.model.widget.ImageRevealOverlay;
import com.ralsavia.reader.view.FolioHost;
import com.ralsavia.reader.view.ScribbleImageView;
import com.ralsavia.reader.view.folio.PPFolioViewPager;
import com.ralsavia.reader.view.folio.PPScrollView;
import com.ralsavia.reader.view.folio.overlay.OverlayView;

public class WebViewOverlay extends OverlayView {
	private void setup() {

	}

	private ImageRevealOverlay model;

	public WebViewOverlay(final Context context, final ImageRevealOverlay data, final boolean ignore,
			final float density, final FolioHost folioView, final PPScrollView scrollView,
			final PPFolioViewPager verticalViewPager) {
		super(context, data, ignore, density, folioView, scrollView, verticalViewPager);

		setup();

		this.ignoreInStack = true;
		this.ignoreInPager = true;
		this.model = data;

		FrameLayout frame = new FrameLayout(context);
		frame.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		// The URI string is passed straight to decodeFile as a file path. decodeFile returns null
		// for a file it cannot read, and the image view then shows nothing.
		Bitmap back =
				BitmapFactory.decodeFile(data.getBackgroundUri().toString());
		ImageView img = new ImageView(context);
		img.setImageBitmap(back);
		img.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		frame.addView(img);

		Bitmap mask =
				BitmapFactory
						.decodeFile(data.getOverlayUri().toString());

		// Added after the background, so it draws on top of it in the frame.
		ScribbleImageView scribble = new ScribbleImageView(context);
		scribble.setImageBitmap(mask);
		scribble.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		frame.addView(scribble);

		addView(frame);

		debugColor = Color.GREEN;
	}

	@Override
	public boolean onInterceptTouchEvent(final MotionEvent e) {
		int action = e.getAction();
		// Only ACTION_DOWN is tracked, so each gesture counts once however many move events
		// follow.
		if (action == MotionEvent.ACTION_DOWN) {

			// issue page analytics
			AnalyticsManager.getInstance().trackIssueDetail(overlayData.getFolio().getLoader(), "webview", // event action
					null, overlayData.getId());
		}
		// The base result is returned unchanged, so the analytics call has no effect on
		// interception.
		return super.onInterceptTouchEvent(e);
	}
}
