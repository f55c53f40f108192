package com.ralsavia.reader.activity;

import android.content.Intent;
import android.os.Bundle;

import com.ralsavia.reader.util.HomeLifecycleHandler;

/**
 * The HTML home: the configuration's index.html in a web view without header. While it lives,
 * HomeLifecycleHandler keeps the billing service bound and a refresh broadcast reloads the page.
 */
public class PPHomeWebViewActivity extends PPWebActivity {

	private HomeLifecycleHandler lifecycleHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		lifecycleHandler = new HomeLifecycleHandler(this, new HomeRefreshReceiver(this));
		lifecycleHandler.onBegin();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		lifecycleHandler.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDestroy() {
		lifecycleHandler.onEnd();
		super.onDestroy();
	}

	void reload() {
		getWebView().reload();
	}
}
