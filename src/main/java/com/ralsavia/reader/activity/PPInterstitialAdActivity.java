package com.ralsavia.reader.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.ralsavia.android.mediaworld.R;
import com.ralsavia.reader.view.PPAdView;

/**
 * Full screen interstitial ad. InterstitialAdLauncher starts it with the ad url as data and the
 * ad size and close button flag as extras; the ad view fades the ad in once its page is loaded
 * and closes the activity if the page does not load in time.
 */
public class PPInterstitialAdActivity extends Activity {

	/**
	 * Size (dp) and close button passed to the next interstitial.
	 */
	public static int refreshWidth = 320;
	public static int refreshHeight = 480;
	public static boolean showCloseButton = true;

	private PPAdView adView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.interstitial_activity);

		String url = getIntent().getDataString();
		int width = getIntent().getIntExtra("width", refreshWidth);
		int height = getIntent().getIntExtra("height", refreshHeight);
		boolean closeButton = getIntent().getBooleanExtra("buttonclose", showCloseButton);

		ProgressBar progressBar = (ProgressBar) findViewById(R.id.interstitial_progress);
		ImageView closeImage = (ImageView) findViewById(R.id.interstitial_close);
		View background = findViewById(R.id.interstitial_activity_background);
		adView = (PPAdView) findViewById(R.id.interstitial_ad_view);

		View.OnClickListener closeListener = new InterstitialCloseListener(this);
		if (closeButton) {
			closeImage.post(new InterstitialClickBinder(this, closeImage, closeListener));
		} else {
			closeImage.setImageDrawable(null);
			background.post(new InterstitialTouchBinder(this, background, closeListener));
		}

		adView.setupInterstitial(url, width, height, progressBar, closeImage);
	}
}
