package com.ralsavia.reader.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ProgressBar;

import com.ralsavia.android.mediaworld.R;
import com.ralsavia.reader.model.AppConfiguration;
import com.ralsavia.reader.model.ConfigurationListener;
import com.ralsavia.reader.push.PPPushHelperReceiver;
import com.ralsavia.reader.util.ConfigLoadingListener;
import com.ralsavia.reader.util.HtmlCache;
import com.ralsavia.reader.util.cache.ResourceCache;

/**
 * The launcher. Shows the splash while the configuration archive loads (ConfigLoadingListener),
 * then, once the configuration is in, shows the sponsor banner if one is configured and opens
 * the home page after the splash time (SplashFinishRunnable). Three fingers on the splash open
 * the support screen (SupportGestureListener).
 */
public class PPSplashScreenActivity extends Activity implements ConfigurationListener {

	/**
	 * Created with the activity on the main thread, so the delayed launch runs there.
	 */
	final Handler handler = new Handler();
	Runnable delayedLaunch;
	boolean introLoaded;
	String introUrl;
	boolean loaded;
	private int bannerRequestId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_screen);
		findViewById(R.id.splash_layout).setOnTouchListener(new SupportGestureListener(this, this));
		ProgressBar progressBar = (ProgressBar) findViewById(R.id.splash_progress);
		// The configuration URL is R.string.configuration_url or the "plist" preference override.
		String configUrl = AppConfiguration.getInstance().getConfigUrl();
		Log.d("Ralsavia", "PPSplashScreenActivity.onCreate - configuration: " + configUrl);
		HtmlCache.updateInBackground(configUrl, new ConfigLoadingListener(this, progressBar, false, this));
	}

	/**
	 * Called by ConfigLoadingListener with the home page of the loaded configuration.
	 */
	public void setLaunchTarget(String homeUrl) {
		// onAppConfigurationChanged posts whatever is held here, so this must run before the
		// configuration arrives.
		delayedLaunch = new SplashFinishRunnable(this, this, homeUrl);
	}

	@Override
	public void onAppConfigurationChanged(AppConfiguration configuration) {
		// Removed first so this runs once: a later configuration change does not register again or
		// schedule a second launch.
		configuration.removeListener(this);
		introLoaded = true;
		// registers with the push service once; the id is reported to the configuration's events-url
		PPPushHelperReceiver.register();
		String sponsorUrl = configuration.getConfiguration("splash-sponsor-url");
		if (!TextUtils.isEmpty(sponsorUrl)) {
			// A fresh id for each request, e.g. 1 for the first.
			bannerRequestId++;
			ResourceCache.getInstance().getCachedUrlWithDefaultAge(sponsorUrl,
					new SponsorBannerCallback(this, bannerRequestId, bannerRequestId));
		}
		// Seconds from the configuration, default "4", giving 4000 ms. A non-numeric value throws
		// here. The long multiply keeps large values from overflowing int.
		int seconds = Integer.parseInt(configuration.getConfigurationWithDefault("splash-timeout-in-sec", "4"));
		handler.postDelayed(delayedLaunch, seconds * 1000L);
	}

	@Override
	protected void onDestroy() {
		// Unregisters in case the configuration never arrived, and drops a pending launch so the
		// home page does not open after the splash is gone.
		AppConfiguration.getInstance().removeListener(this);
		if (delayedLaunch != null) {
			handler.removeCallbacks(delayedLaunch);
		}
		super.onDestroy();
	}
}
