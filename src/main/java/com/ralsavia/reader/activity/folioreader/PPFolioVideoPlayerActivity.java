/*
 * Plays one folio video and hands the playback position back to its caller. onCreate takes the
 * video URI, resume position and folio directory from the intent, picks a data source and attaches
 * a SurfaceCallback to the view's holder. The source is the cached copy of an http URL, a local
 * file, or the URL itself. On back it returns result code 42 with the position and releases the
 * player, and it listens for a close broadcast only while resumed.
 */
package com.ralsavia.reader.activity.folioreader;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.ProgressBar;

import com.ralsavia.android.mediaworld.R;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.analytics.AnalyticsManager;
import com.ralsavia.reader.model.cache.Issue;
import com.ralsavia.reader.util.cache.ResourceCache;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;

import org.json.JSONException;

public class PPFolioVideoPlayerActivity extends Activity {

    private LocalBroadcastManager broadcastManager;

    // Video URI
    Uri videoUri;
    Issue folioInfo;
    String currentPageName;
    String videoUrl;
    MediaPlayer mediaPlayer;
    ProgressBar progressBar;
    SurfaceHolder surfaceHolder;
    private FileDescriptor fileDescriptor;
    int resumePosition;
    private SurfaceView surfaceView;
    MediaController mediaController;
    private final CloseReceiver closeReceiver = new CloseReceiver(this);
    private String folioDirectory = "";

    /**
     * Integer division truncates, so 90,500 ms gives 90 seconds.
     */
    private int toSeconds(int pos) {
        return (pos / 1000);
    }

    /**
     * Reads the one-shot current page entry from the app state and removes it; a JSONException
     * leaves an empty string.
     */
    private String readCurrentPage(PPApplication app) {
        String result = "";
        try {
            result = app.getState().get("androidCurrentActivePage").toString();
            app.removeState("androidCurrentActivePage");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Fits the surface to the display while keeping the video's aspect ratio: a portrait display,
     * or a height-fitted width wider than the display, fills the width, and otherwise the height
     * is filled. For a 1280x720 video on a 1920x1080 display, the height-fitted width is 1920, not
     * wider, so the surface is 1920x1080; on a 1080x1920 display the width is filled at 1080 and
     * the height is 607.
     */
    final void fitVideoToScreen() {
        final int videoHeight = mediaPlayer.getVideoHeight();
        final int videoWidth = mediaPlayer.getVideoWidth();

        @SuppressWarnings("deprecation")
        final int heightDisplay = getWindowManager().getDefaultDisplay().getHeight();
        @SuppressWarnings("deprecation")
        final int widthDisplay = getWindowManager().getDefaultDisplay().getWidth();

        final int newHeight = (int) ((float) videoHeight / (float) videoWidth * widthDisplay);
        final int newWidth = (int) ((float) videoWidth / (float) videoHeight * heightDisplay);

        ViewGroup.LayoutParams params = surfaceView.getLayoutParams();
        if ((heightDisplay > widthDisplay) || (newWidth > widthDisplay)) {
            params.width = widthDisplay;
            params.height = newHeight;
        } else {
            params.height = heightDisplay;
            params.width = newWidth;
        }
        surfaceView.setLayoutParams(params);
    }

    /**
     * Removes every occurrence of the folio directory from the URL for the analytics label, so
     * directory /d/f/ and URL /d/f/v.mp4 give v.mp4; a null or empty directory leaves the URL
     * unchanged.
     */
    private String getVideoSource() {
        String destination = videoUrl;
        if (!TextUtils.isEmpty(folioDirectory)) {
            destination = videoUrl.replace(folioDirectory, "");
        }

        return destination;
    }

    final int getDurationSeconds() {
        return toSeconds(mediaPlayer.getDuration());
    }

    @Override
    public void onBackPressed() {
        // The position goes out under code 42, which the folio reader checks in onActivityResult.
        // The player is released before leaving, so onDestroy then finds it null.
        Intent result = new Intent();
        result.putExtra("progress", mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0);
        setResult(42, result);

        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }

        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Refits the surface to the new display dimensions.
        fitVideoToScreen();
    }

    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.folio_video_player);

        broadcastManager = LocalBroadcastManager.getInstance(this);

        PPApplication application = PPApplication.getInstance();
        folioInfo = application.getReaderSession();

        currentPageName = readCurrentPage(application);

        // Video URI and resume position
        videoUri = getIntent().getData();
        // The resume position uses the same milliseconds the back result carries, and defaults to
        // 0.
        resumePosition = getIntent().getIntExtra("progress", 0);
        folioDirectory = getIntent().getStringExtra("folioDirectory");

        progressBar = (ProgressBar) findViewById(R.id.video_progress);
        mediaPlayer = new MediaPlayer();
        surfaceView = (SurfaceView) findViewById(R.id.video_view);
        mediaController = new MediaController(this, false);

        // On the Kindle Fire model the controller gets no anchor, no player control and no touch
        // listener.
        if (!Build.MODEL.equals("Kindle Fire")) {
            mediaController.setAnchorView(surfaceView);
            PlayerControl control = new PlayerControl(this);
            mediaController.setMediaPlayer(control);
            surfaceView.setOnTouchListener(new VideoTouchListener(this));
        }

        try {
            videoUrl = videoUri.toString();
            File f = null;
            if (videoUrl.startsWith("http://")) {
                f = ResourceCache.getInstance().getCachedFile(videoUrl);
            } else {
                f = new File(videoUrl);
            }
            if (f.exists()) {
                FileInputStream inStream = new FileInputStream(f);
                fileDescriptor = inStream.getFD();
                mediaPlayer.setDataSource(fileDescriptor);
            } else {
                mediaPlayer.setDataSource(videoUrl);
            }

            surfaceHolder = surfaceView.getHolder();
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            surfaceHolder.addCallback(new SurfaceCallback(this));
        } catch (final Exception e) {
            Log.w("Ralsavia", "PPFolioVideoPlayerActivity.onCreate() - exception playing video: ", e);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The controller is detached from the view, and the player is released unless back already
        // did so.
        mediaController.setAnchorView(null);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The close receiver is registered only while the activity is resumed.
        broadcastManager.unregisterReceiver(closeReceiver);
        PPApplication.onActivityPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        broadcastManager.registerReceiver(closeReceiver, new IntentFilter("com.ralsavia.reader.folio.PPFolioVideoPlayerActivity.close"));
        // Notify analytic manager
        AnalyticsManager analyticsManager = AnalyticsManager.getInstance();
        // Each resume reports a video view with the directory-stripped source.
        analyticsManager.trackIssueDetail(PPApplication.getInstance().getReaderSession(), "video", getVideoSource(), null);
        PPApplication.onActivityResume(this);
    }

}
