package com.ralsavia.reader.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.ralsavia.android.mediaworld.R;

/**
 * Web page shown at the side of the screen, without header and without the banner overlay. A tap
 * beside the page (the inset area around the web view) closes it.
 */
public class PPSideWebViewActivity extends PPWebActivity {

	/**
	 * Set in the constructor, so these are already false before any lifecycle call reads them.
	 */
	public PPSideWebViewActivity() {
		headerVisible = false;
		headerNavVisible = false;
		headerLogoVisible = false;
		headerCloseVisible = false;
	}

	@Override
	protected android.view.WindowManager.LayoutParams applyWindowGravity(android.view.WindowManager.LayoutParams params) {
		// Pins the window to the right edge at full height.
		params.gravity = Gravity.RIGHT | Gravity.FILL_VERTICAL;
		return params;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The listener sits on the container's parent, the inset area around the page, so taps on
		// the page itself do not close it.
		View webContainer = findViewById(R.id.web_view_container);
		((View) webContainer.getParent()).setOnClickListener(new CloseClickListener(this));
	}
}
