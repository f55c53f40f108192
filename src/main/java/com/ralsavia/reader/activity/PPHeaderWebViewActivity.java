/*
 * Web activity centred in its window with header, logo, close button and local content on but
 * header navigation always hidden, since no intent extra changes it.
 */
package com.ralsavia.reader.activity;

import android.view.Gravity;

public class PPHeaderWebViewActivity extends PPWebActivity {
	
	public PPHeaderWebViewActivity() {
		headerVisible = true;
		headerNavVisible = false;
		headerLogoVisible = true;
		headerCloseVisible = true;
		localContent = true;
	}

    @Override
	protected android.view.WindowManager.LayoutParams applyWindowGravity(android.view.WindowManager.LayoutParams params) {
		params.gravity = Gravity.CENTER;
		return params;
	}
}
