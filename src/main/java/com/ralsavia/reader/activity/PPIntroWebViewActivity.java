package com.ralsavia.reader.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The advert page shown after the splash. It stays hidden until the splash flow has seen it load,
 * and closes when the flow's banner timeout or close timer ends it.
 */
public class PPIntroWebViewActivity extends PPWebActivity {

	View introLayout;
	private LocalBroadcastManager broadcastManager;
	private final BroadcastReceiver finishReceiver = new IntroFinishReceiver(this);
	private final BroadcastReceiver showReceiver = new IntroShowReceiver(this);

	public PPIntroWebViewActivity() {
		headerVisible = false;
		headerNavVisible = false;
		headerLogoVisible = false;
		headerCloseVisible = false;
		localContent = false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		broadcastManager = LocalBroadcastManager.getInstance(this);
		broadcastManager.registerReceiver(finishReceiver,
				new IntentFilter("com.ralsavia.reader.app.PPSplashStateContextWrapper.bannerCloseTimeout"));
		broadcastManager.registerReceiver(showReceiver,
				new IntentFilter("com.ralsavia.reader.app.PPSplashStateContextWrapper.bannerLoaded"));
		super.onCreate(savedInstanceState);
		introLayout = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
		introLayout.setVisibility(View.INVISIBLE);
		broadcastManager.sendBroadcast(new Intent("com.ralsavia.reader.app.PPSplashStateContextWrapper.bannerLoadingStarted"));
	}

	@Override
	protected WebViewClient createWebViewClient(WebView webView) {
		return new IntroWebViewClient(this, webView);
	}

	/**
	 * The page has loaded: the splash flow is told, and shows it through IntroShowReceiver.
	 */
	final void onPageLoaded() {
		broadcastManager.sendBroadcast(new Intent("com.ralsavia.reader.app.PPSplashStateContextWrapper.bannerLoaded"));
	}

	public void onIntroReady() {
		runOnUiThread(new IntroShowWebViewTask(this));
	}

	/**
	 * A close by the user skips the rest of the banner time.
	 */
	@Override
	public void close(View view) {
		broadcastManager.sendBroadcast(new Intent("com.ralsavia.reader.app.PPSplashStateContextWrapper.closeBanner"));
		super.close(view);
	}

	@Override
	public void onBackPressed() {
		broadcastManager.sendBroadcast(new Intent("com.ralsavia.reader.app.PPSplashStateContextWrapper.closeBanner"));
		super.onBackPressed();
	}

	@Override
	public void onDestroy() {
		broadcastManager.unregisterReceiver(finishReceiver);
		broadcastManager.unregisterReceiver(showReceiver);
		super.onDestroy();
	}
}
