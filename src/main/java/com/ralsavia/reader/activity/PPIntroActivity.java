package com.ralsavia.reader.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.ralsavia.android.mediaworld.R;
import com.ralsavia.reader.fragment.intro.IntroFragment;
import com.ralsavia.reader.model.ContentItem;

/**
 * Shows the intro slideshow of the archive named by the intent's data, full screen, in an
 * IntroFragment.
 */
public class PPIntroActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		FrameLayout container = new FrameLayout(this);
		container.setId(R.id.intro_activity_container);
		setContentView(container);
		if (savedInstanceState == null) {
			ContentItem item = new ContentItem(getIntent().getData().toString());
			getSupportFragmentManager().beginTransaction()
					.add(R.id.intro_activity_container, IntroFragment.newInstance(item, 0, true))
					.commit();
		}
	}

	@Override
	protected void onDestroy() {
		// An intro that was shown tells the splash flow it is closed; one that never showed leaves
		// the global timeout to remove the splash.
		if (isFinishing() && findViewById(R.id.panel_intro_layout) != null) {
			LocalBroadcastManager.getInstance(this).sendBroadcast(
					new Intent("com.ralsavia.reader.app.PPSplashStateContextWrapper.closeIntro"));
		}
		super.onDestroy();
	}
}
