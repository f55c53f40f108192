package com.ralsavia.reader.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.ralsavia.android.mediaworld.R;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.analytics.AnalyticsManager;

/**
 * Plays the video whose url (remote or file) is the intent data, full screen with the media
 * controls; the spinner shows until the video is prepared and the activity closes at the end.
 */
public class PPVideoPlayerActivity extends Activity {

	private String videoUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView. Requesting a window feature after content has been
		// added throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.video_player);

		// The intent must carry data: Uri.parse below throws on a null string. The same url is
		// reported on each resume.
		videoUrl = getIntent().getDataString();
		ProgressBar progressBar = (ProgressBar) findViewById(R.id.video_player_progress);
		VideoView videoView = (VideoView) findViewById(R.id.video_player_video);

		videoView.setMediaController(new MediaController(this));
		// The listeners are set before the URI and start, so an early prepare or completion is not
		// missed.
		videoView.setOnPreparedListener(new VideoPreparedListener(this, progressBar));
		videoView.setOnCompletionListener(new VideoCompletionListener(this, this));
		videoView.setVideoURI(Uri.parse(videoUrl));
		videoView.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		PPApplication.onActivityPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		PPApplication.onActivityResume(this);
		// Runs on every resume, so returning to the player counts as another view.
		AnalyticsManager.getInstance().trackIssueDetail(PPApplication.getInstance().getReaderSession(),
				"video", videoUrl, null);
	}
}
