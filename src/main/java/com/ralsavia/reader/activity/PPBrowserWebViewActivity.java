/*
 * Web activity shown centred in its window, with header, logo, close button and local content on;
 * header navigation follows the SHOW_NAVIGATION extra, shown when the extra is absent.
 */
package com.ralsavia.reader.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;

public class PPBrowserWebViewActivity extends PPWebActivity {	
	public PPBrowserWebViewActivity() {
		headerVisible = true;
		headerNavVisible = true;
		headerLogoVisible = true;
		headerCloseVisible = true;
		localContent = true;
	}

	@Override
	protected android.view.WindowManager.LayoutParams applyWindowGravity(android.view.WindowManager.LayoutParams params) {
		params.gravity = Gravity.CENTER;
		return params;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {		
		Intent intent = getIntent();
		// Set before super.onCreate runs, replacing the constructor's true.
		headerNavVisible = intent.getBooleanExtra("SHOW_NAVIGATION", true);
		
		super.onCreate(savedInstanceState);
	}	
}
