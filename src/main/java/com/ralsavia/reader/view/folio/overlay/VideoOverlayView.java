/*
 * Page overlay that plays a local video file either inside the page or in a fullscreen activity.
 * The first in-context onShown builds the frame, the surface view and the controls. Then, on
 * auto-start or after a tap, it posts playVideo, which opens the file, starts the progress poller
 * and registers SurfaceCallback. That callback prepares the player, and PreparedListener starts
 * it. The helper listeners and runnables in this package share the package-private fields such as
 * mediaPlayer, prepared, pendingSeek, controls and hideTimer. Hiding pauses playback and detaches
 * the frame; detaching from the window releases the player and broadcasts the close.
 */
package com.ralsavia.reader.view.folio.overlay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.ralsavia.android.mediaworld.R;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.activity.folioreader.FolioCallback;
import com.ralsavia.reader.activity.folioreader.PPFolioVideoPlayerActivity;
import com.ralsavia.reader.analytics.AnalyticsManager;
import com.ralsavia.reader.model.folio.OverlayAsset;
import com.ralsavia.reader.model.folio.VideoOverlayData;
import com.ralsavia.reader.util.PageBitmapLoader;
import com.ralsavia.reader.view.FolioHost;
import com.ralsavia.reader.view.folio.PPFolioViewPager;
import com.ralsavia.reader.view.folio.PPScrollView;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.util.List;
import java.util.Timer;

public class VideoOverlayView extends OverlayView implements FolioCallback {
    private final PageBitmapLoader imageLoader;
    final VideoOverlayData videoOverlayData;

    /**
     * Holder of surfaceView, set in playVideo; SurfaceCallback binds the player's display to it.
     */
    SurfaceHolder surfaceHolder;
    private String videoPath;
    private FileDescriptor fileDescriptor;

    /**
     * Container for the surface view and the controls, created on the first in-context onShown and
     * then added or removed as visibility changes.
     */
    FrameLayout videoFrame;
    /**
     * Null until playVideo and again after releasePlayer; most helpers check for null before using
     * it.
     */
    MediaPlayer mediaPlayer;
    private SurfaceView surfaceView;
    boolean prepared; //indicates the video surface has been created and the player prepared to play
    /**
     * A new Timer is created in scheduleHide after each cancel, because a cancelled Timer cannot
     * schedule again.
     */
    Timer hideTimer = new Timer();

    /**
     * Set by a confirmed tap just before onShown, which reads it and then clears it.
     */
    boolean playRequested;

    /**
     * Thread running ProgressPollRunnable; releasePlayer only drops this reference, and the loop
     * ends when it sees a null player.
     */
    private Thread progressThread;
    SeekBar progressBar;
    private ImageButton fullscreenButton;
    ImageButton playPauseButton;
    int pendingSeek = -1; //position to seek to as soon as the surface is ready, -1 if none
    /**
     * Inflated controls layout, attached to the frame only when controls are shown by default;
     * hidden two seconds after the last showControls or resetHideTimer.
     */
    View controls;
    private String imageUrl;

    /**
     * Receives every touch on the overlay through VideoSurfaceTouchListener, so a confirmed tap
     * requests playback through VideoGestureListener.
     */
    final GestureDetector gestureDetector;
    private final View.OnTouchListener touchListener;

    public VideoOverlayView(Context context, VideoOverlayData overlayData, boolean landscapeOrientation, float fontRatio, FolioHost folioHost, PPScrollView scrollView, PPFolioViewPager pager) {
        super(context, overlayData, landscapeOrientation, fontRatio, folioHost, scrollView, pager);

        init();

        gestureDetector = new GestureDetector(new VideoGestureListener(this));
        touchListener = new VideoSurfaceTouchListener(this);
        setOnTouchListener(touchListener);

        // Touches are handled by the gesture detector rather than a click listener.
        setOnClickListener(null);

        this.imageLoader = new PageBitmapLoader(folioHost);

        videoOverlayData = overlayData;

        // media is an image
        if (overlayData.getOverlayAssets() != null) {
            // At most one asset per orientation is expected; checkAssert receives false when two
            // or more match.
            overlayData.checkAssert(countAssets(overlayData.getOverlayAssets(), landscapeOrientation) <= 1, "VideoOverlayView - more than 1 asset associated with image");

            // The first asset matching the current orientation becomes the still image used as the
            // view's background.
            OverlayAsset asset = findAsset(overlayData.getOverlayAssets(), landscapeOrientation);

            if (asset != null) {
                imageUrl = asset.getUri().toString();

                // This runs in the constructor, before layout, so the width and height passed here
                // are those of a view not yet measured.
                Bitmap thumbBitmap = imageLoader.getOrLoadBitmap(imageUrl,
                        videoOverlayData.getContentStack().getId(), asset.getType(),
                        getWidth(), getHeight(), false,
                        false);
                setBackgroundDrawable(new BitmapDrawable(thumbBitmap));
            }
        }

        if (PPApplication.enabled) {
            debugColor = Color.argb(90, 0, 0, 0xFF);
        }
    }

    /**
     * Returns the first asset whose landscape flag equals the orientation, or null when none
     * matches or the list is empty.
     */
    private OverlayAsset findAsset(List<OverlayAsset> assets, boolean landscapeOrientation) {
        OverlayAsset result = null;

        for (OverlayAsset asset : assets) {
            if (asset.isLandscape() == landscapeOrientation) {
                result = asset;
                break;
            }
        }

        return result;
    }

    /**
     * Counts the assets that match the orientation; only the single-asset check uses it.
     */
    private int countAssets(List<OverlayAsset> assets, boolean landscapeOrientation) {
        int count = 0;
        for (OverlayAsset asset : assets) {
            if (asset.isLandscape() == landscapeOrientation) {
                count++;
            }
        }
        return count;
    }

    private void init() {
    }

    /**
     * Opens the fullscreen player activity for the same video URI. It passes the start position in
     * milliseconds as "progress", plus the folio directory, under request code 42.
     */
    final void startFullscreen(int progress) {
        Intent intent = new Intent(getContext(), PPFolioVideoPlayerActivity.class);
        intent.setData(videoOverlayData.getVideoUri());
        intent.putExtra("progress", progress);
        intent.putExtra("folioDirectory", videoOverlayData.getFolio().getFolioDirectory());
        ((Activity) getContext()).startActivityForResult(intent, 42);
    }


    /**
     * The first call creates the player, starts progress polling, moves surface touches to
     * ControlsTouchListener, opens the file by its path and registers SurfaceCallback; playback
     * then starts through SurfaceCallback and PreparedListener. Later calls, while the player
     * exists, only resume it.
     */
    final void playVideo() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();

			/* handle seekbar */
            progressThread = new Thread(new ProgressPollRunnable(this));
            // The poller starts at once and stops by itself when mediaPlayer becomes null.
            progressThread.start();

            surfaceView.setOnTouchListener(new ControlsTouchListener(this));

            try {
                // The URI's path is used directly as a local file path.
                videoPath = videoOverlayData.getVideoUri().getPath();
                File videoFile = new File(videoPath);
                FileInputStream fis = new FileInputStream(videoFile);
                fileDescriptor = fis.getFD();
                // Reset so that SurfaceCallback prepares this new player instead of only applying
                // a seek.
                prepared = false;
                mediaPlayer.setDataSource(fileDescriptor);

                // The frame may already be attached, for example by AddFrameRunnable; adding a
                // view that already has a parent throws an IllegalStateException.
                if (videoFrame.getParent() != this) {
                    addView(videoFrame);
                }
                surfaceHolder = surfaceView.getHolder();
                // SurfaceCallback continues the start-up once the surface of the attached frame
                // has been created.
                surfaceHolder.addCallback(new SurfaceCallback(this));

                // Removing the folio directory prefix turns the absolute path into a
                // folio-relative one for analytics; for example, directory /data/f1 and path
                // /data/f1/video/a.mp4 give /video/a.mp4.
                String url = videoPath.replace(videoOverlayData.getFolio().getFolioDirectory(), "");

                AnalyticsManager.getInstance().trackIssueDetail(PPApplication.getInstance().getReaderSession(), "video", url, videoOverlayData.getId());
            } catch (Exception ex) {
                // The failure is only logged, and mediaPlayer stays non-null, so later calls take
                // the resume branch.
                Log.w("Pagewise", "VideoOverlayView.playVideoInContext() - exception playing video", ex);
            }
        } else {
            mediaPlayer.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching from the window always releases the player and posts the close broadcast.
        releasePlayer();
    }

    /**
     * Releases and clears the player, so the poller, the listeners and playVideo all see null. The
     * close broadcast is posted after 500 ms even when there was no player to release.
     */
    final void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
            progressThread = null;
        }

        // broadcast the close of this video after a short delay
        postDelayed(new CloseVideoBroadcastRunnable(this), 500);
    }

    /**
     * Makes the controls visible if they are not already, and restarts the two-second hide
     * countdown on every call.
     */
    final void showControls() {
        if (controls.getVisibility() != VISIBLE) {
            controls.setVisibility(VISIBLE);
        }
        resetHideTimer();
    }

    final void resetHideTimer() {
        hideTimer.cancel();
        scheduleHide();
    }

    final void scheduleHide() {
        // A fresh Timer is needed because Timer.cancel leaves the old one unusable;
        // HideControlsTask then runs after 2000 ms.
        hideTimer = new Timer();
        hideTimer.schedule(new HideControlsTask(this), 2000);
    }

    /**
     * FolioCallback hook that stores a position for SurfaceCallback. It is applied only when the
     * surface is created again after the player was prepared, and playback then starts from that
     * position.
     */
    @Override
    public void seekWhenReady(int seekTime) {
        pendingSeek = seekTime;
    }


    @Override
    protected void setVisibilityAnimated(int visibility, double duration) {
        super.setVisibilityAnimated(visibility, duration);

        // Hiding removes the frame only while a player exists, and showing re-adds the frame when
        // an earlier hide had removed it.
        if (visibility == View.GONE) {
            if (surfaceView != null && mediaPlayer != null) {
                ((Activity) getContext()).runOnUiThread(new RemoveFrameRunnable(this));
                // onHidden pauses a playing player and clears the playing flag.
                onHidden();
            }
        } else {
            if (videoFrame != null && videoFrame.getParent() != this) {
                ((Activity) getContext()).runOnUiThread(new AddFrameRunnable(this));
            }
        }
    }

    @Override
    public void onShown() {
        super.onShown();

        if (!videoOverlayData.isPlayInContext()) {
            Log.d("Pagewise", "VideoOverlayView.OnOverlayDataVisibilityChanged - starting fullscreen player");
            startFullscreen(0);
        } else {
            if (videoFrame == null) {
                Log.d("Pagewise", String.format("VideoOverlayView.OnOverlayDataVisibilityChanged - play in context, url: %s", videoOverlayData.getVideoUri()));
                // These views and listeners are built only on the first in-context show; later
                // shows reuse them.
                videoFrame = new FrameLayout(getContext());
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                videoFrame.setLayoutParams(params);

                surfaceView = new SurfaceView(getContext());

                RelativeLayout.LayoutParams surfaceParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                surfaceView.setLayoutParams(surfaceParams);

                videoFrame.addView(surfaceView);

                LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated without a parent, so the controls appear only if they are added to the
                // frame by the next check.
                controls = inflater.inflate(R.layout.custom_video_controls, null);
                progressBar = (SeekBar) controls.findViewById(R.id.video_overlay_view_progress_bar);
                progressBar.setOnSeekBarChangeListener(new SeekBarListener(this));

                playPauseButton = (ImageButton) controls.findViewById(R.id.video_overlay_view_btn_play_pause);
                playPauseButton.setOnClickListener(new PlayPauseClickListener(this));
                fullscreenButton = (ImageButton) controls.findViewById(R.id.video_overlay_view_btn_fullscreen);
                fullscreenButton.setOnClickListener(new FullscreenClickListener(this));


                if (videoOverlayData.isShowControlsByDefault()) {
                    videoFrame.addView(controls);
                }
            }

            // For example, with auto-start off, a tap sets playRequested and calls onShown, so
            // playVideo is posted after getAutoStartDelay(), cast to long milliseconds.
            if (videoOverlayData.isAutoStart() || playRequested) {
                postDelayed(new PlayVideoRunnable(this), (long) videoOverlayData.getAutoStartDelay());
            }

            // in any case, video will start only if a tap was received after this line.
            playRequested = false;
        }
    }

    @Override
    public void onHidden() {
        super.onHidden();
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            videoOverlayData.setPlaying(false);
        }
    }

    public VideoOverlayData getVideoOverlayData() {
        return videoOverlayData;
    }

}
