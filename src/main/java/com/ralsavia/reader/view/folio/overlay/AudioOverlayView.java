/*
 * Plays an audio overlay's file through a MediaPlayer and shows one image picked from the
 * overlay's assets tagged "play" or "pause", chosen by playback progress. play() builds the player
 * lazily, opens the file and prepares it asynchronously, and onPrepared starts it; later calls
 * only resume, while pause(), completion and detach clear the playing flag. onShown posts
 * PlayAudioRunnable after the auto-start delay, and onHidden pauses unless background playback is
 * allowed. While attached, a Timer runs ProgressTimerTask every 250 ms; detaching cancels it and
 * releases the player.
 */
package com.ralsavia.reader.view.folio.overlay;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.GestureDetector;
import android.view.View;
import android.widget.ImageView;

import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.analytics.AnalyticsManager;
import com.ralsavia.reader.model.folio.AudioOverlayData;
import com.ralsavia.reader.model.folio.OverlayAsset;
import com.ralsavia.reader.util.PageBitmapLoader;
import com.ralsavia.reader.view.FolioHost;
import com.ralsavia.reader.view.folio.PPFolioViewPager;
import com.ralsavia.reader.view.folio.PPScrollView;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;

public class AudioOverlayView extends OverlayView implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {
	
	/**
	 * The same object the superclass keeps as overlayData, held here with its audio type so
	 * audio-specific getters need no cast.
	 */
	private final AudioOverlayData audioData;
	/**
	 * URI of the image now shown; updateOverlay compares against it so a bitmap is loaded only
	 * when the chosen asset changes.
	 */
	private Uri currentAssetUri;
	private String audioPath;
	private final ImageView imageView;
	private final PageBitmapLoader bitmapRenderer;
	/**
	 * Requested state, not the player's: play() sets it even while preparation is still pending.
	 */
	private boolean playing;
	/**
	 * Null before the first play, after a failed data source and after detach; play() creates a
	 * new one in each of those cases.
	 */
	private MediaPlayer mediaPlayer;
	private Timer progressTimer;
	
	final Handler handler;

	public AudioOverlayView(Context context, AudioOverlayData data, boolean forward, float scale, FolioHost folioView, PPScrollView scrollView, PPFolioViewPager viewPager) {
		super(context, data, forward, scale, folioView, scrollView, viewPager);
		initListeners();
		this.audioData = data;
		this.bitmapRenderer = new PageBitmapLoader(folioView);
		imageView = new ImageView(getContext());
		imageView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		
		// Bound to the main looper of the application context, so anything posted to it runs on
		// the UI thread whichever thread built the view.
		Looper looper = PPApplication.getInstance().getApplicationContext().getMainLooper();
		handler = new Handler(looper);
		
		if (PPApplication.enabled) {
			debugColor = Color.argb(90, 250, 128, 114);
		}
	}

	/**
	 * Keeps assets whose tag equals the given one and whose landscape flag matches, then reverses
	 * the list, so with matches A, B, C in source order index 0 is C.
	 */
	private List<OverlayAsset> filterAssets(List<OverlayAsset> assets, String tag, boolean landscape) {
		List<OverlayAsset> result = new ArrayList<OverlayAsset>();
		for (OverlayAsset item : assets) {
			if (item.getTag().equals(tag) && item.isLandscape() == landscape) {
				result.add(item);
			}
		}
        Collections.reverse(result);
        return result;
	}
	
	/**
	 * Same test as filterAssets but only counts; a null list gives 0, which makes updateOverlay
	 * change nothing.
	 */
	private int countAssets(List<OverlayAsset> assets, String tag, boolean landscape) {
		int count = 0;
		if (assets != null) {
			for (OverlayAsset item : assets) {
				if (item.getTag().equals(tag) && item.isLandscape() == landscape) {
					count++;
				}
			}
		}
		
		return count;
	}

	/**
	 * First call: creates the player, records an analytics detail with the folio directory
	 * stripped from the path (directory /f/ turns /f/a.mp3 into a.mp3), sets the file descriptor
	 * as data source and prepares asynchronously, so onPrepared does the actual start. With a
	 * player already present, it only calls start to resume.
	 */
	final void play() {
		audioPath = audioData.getAudioPath();
		Log.d("Ralsavia", String.format("AudioOverlayView.Play - %s", audioPath));
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
            String baseName = audioPath.replace(audioData.getFolio().getFolioDirectory(), "");
            AnalyticsManager.getInstance().trackIssueDetail(PPApplication.getInstance().getReaderSession(), "audio", baseName, audioData.getId());
			try {
				FileInputStream fileInput = new FileInputStream(audioPath);
				mediaPlayer.setDataSource(fileInput.getFD());
			} catch (IOException e) {
				// The half-built player is released and the field cleared; the playing flag stays
				// unchanged and the next play() starts over.
				Log.w("Ralsavia", String.format("AudioOverlayView.Play - error playing %s", audioPath), e);
				mediaPlayer.release();
				mediaPlayer = null;
				return;
			}
			mediaPlayer.setOnCompletionListener(this);
			mediaPlayer.setOnPreparedListener(this);
			// Preparing only goes ahead once setDataSource above has succeeded.
			mediaPlayer.prepareAsync();
		} else {
			mediaPlayer.start();
		}
		// Set at once, before preparation finishes, so updateOverlay already switches to the
		// "pause" assets.
		setPlaying(true);
	}
	
	final void pause() {
		Log.d("Ralsavia", "AudioOverlayView.Pause - " + audioData.getAudioPath());
		
		if (mediaPlayer != null) {
			mediaPlayer.pause();
		}
		
		setPlaying(false);
	}
	
	/**
	 * Chooses the "pause" assets while playing and the "play" assets otherwise, then maps progress
	 * to an index: with 4 matching assets and progress 0.6, 4 × 0.6 = 2.4 truncates to 2, an index
	 * into the reversed list from filterAssets.
	 */
	final void updateOverlay() {
		String category = playing ? "pause" : "play";
		int total = 0;
		
		// 0 when no player exists, so a fresh view shows the first entry of the reversed list.
		float position = getMediaPlayerProgress();
		total = countAssets(getOverlayData().getOverlayAssets(), category, isForward());
		
		if (total > 0) {
			List<OverlayAsset> assets = filterAssets(audioData.getOverlayAssets(), category, isForward());
			
			// a finished track reports full progress, which would point one past the last asset
			int index = Math.min((int) (total * position), total - 1);
			
			OverlayAsset asset = assets.get(index);
			
			// Skips the load when the computed asset is the one already shown; a new bitmap is
			// sized to the view's current width and height.
			if (!asset.getUri().equals(currentAssetUri)) {
				Log.d("Ralsavia", "AudioOverlayView.Update - playing: " + isPlaying() + ", position: " + position + ", asset: " + category + "/" + asset.getId());
				currentAssetUri = asset.getUri();
				imageView.setImageBitmap(bitmapRenderer.getOrLoadBitmap(currentAssetUri.toString(), audioData.getContentStack().getId(), asset.getType(), getWidth(), getHeight(), false, false));
			}
		}
		
	}
	
	GestureDetector gestureDetector;
	private View.OnTouchListener touchListener;

	private void initListeners() {
		// Touches go to OverlayTouchListener; setOnClickListener(null) still marks the view
		// clickable, with no click handler.
		gestureDetector = new GestureDetector(new TapToggleListener(this));
		touchListener = new OverlayTouchListener(this);
		setOnTouchListener(touchListener);	
		setOnClickListener(null);
	}

	private void setPlaying(boolean playing) {
		this.playing = playing;
	}

	public boolean isPlaying() {
		return playing;
	}

	@Override
	public void onShown() {
		// The delay is passed to postDelayed as milliseconds, truncated to whole ones, so 1500.7
		// becomes 1500.
		postDelayed(new PlayAudioRunnable(this), (long) audioData.getAutoStartDelay());
	}
	
	@Override
	public void onHidden() {
		super.onHidden();
		if (!audioData.isContinuePlayingInBackground()) {
			pause();
		}
	}
	
	/**
	 * Fraction of the track played: 30000 ms of 120000 gives 0.25. Returns 0 with no player, and
	 * also after logging an IllegalStateException when the player can't report position or
	 * duration.
	 */
	public float getMediaPlayerProgress() {
		float result = 0;
		try {
			if (mediaPlayer != null) {
				int current = mediaPlayer.getCurrentPosition();
				int duration = mediaPlayer.getDuration();
				result = (float) current / duration;
			}
		} catch (IllegalStateException e) {
			Log.w("Ralsavia", "AudioOverlayView.getMediaPlayerProgress - exception getting progress: ", e);
		}
		
		return result;
	}
	
	@Override
	protected void onAttachedToWindow() {
		addView(imageView);
		progressTimer = new Timer();
		// java.util.Timer runs the task on its own background thread, first after 250 ms and then
		// every 250 ms, until detach cancels it.
		progressTimer.schedule(new ProgressTimerTask(this), 250, 250);
		super.onAttachedToWindow();
	}

	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
		// Only the flag changes; the player is kept, and a later play() calls start on it again.
		setPlaying(false);
	}
	
	/**
	 * The timer is cancelled and the player released here. The mediaPlayer field is cleared,
	 * so play() after a re-attach creates a new player.
	 */
	@Override
	protected void onDetachedFromWindow() {
		removeView(imageView);
		// Relies on onAttachedToWindow having created the timer before this detach.
		progressTimer.cancel();
		progressTimer = null;
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
			setPlaying(false);
		}
		super.onDetachedFromWindow();
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// Second half of the first play(): playback begins once asynchronous preparation
		// completes.
		mp.start();
	}
	
	final Runnable updater = new UpdateOverlayTask(this);
}
