/*
 * Downloads a panel's content directory through the ResourceCache singleton and hands it to
 * subclasses via onContentReady. onAttach gets the cache and takes the content url as documentUrl.
 * startLoading shows a centred spinner and requests the url with ContentLoadCallback, which then
 * calls refreshContent to request it again with DirectoryChangeCallback. contentPath is shared
 * with both callbacks so a directory is handed over only when its path changes. onCreateView sends
 * the content view's touches to a gesture detector chosen by the configured panel orientation.
 */
package com.ralsavia.reader.fragment.panel.content;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.GestureDetectorCompat;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.ralsavia.android.mediaworld.R;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.fragment.panel.HorizontalGestureListener;
import com.ralsavia.reader.fragment.panel.PanelFragment;
import com.ralsavia.reader.fragment.panel.VerticalGestureListener;
import com.ralsavia.reader.util.cache.ResourceCache;

import java.io.File;

/**
 * A panel fragment whose content directory is obtained through the
 * resource cache from the panel's content url.
 * 
 */
public abstract class ContentPanelFragment extends PanelFragment {

	private String documentUrl;
	String contentPath;
	private ResourceCache downloader;
	private ProgressBar loadingBar;
	View contentView;
	
	void refreshContent() {
		// Passes 0 where startLoading passes Integer.MAX_VALUE; this callback calls onContentReady
		// only when the directory path has changed.
		downloader.getCachedUrlAsync(documentUrl, 0, new DirectoryChangeCallback(this));	
	}
	
	protected abstract void onContentReady(File contentDirectory);

	private void showLoading(){
		// The progress bar is built once, 50dp square and centred, and reused on later loads.
		if (loadingBar == null){
			loadingBar = new ProgressBar(getActivity(), null, android.R.attr.progressBarStyle);
			int size = PPApplication.dpToPx(50);
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size,size);
			lp.gravity = Gravity.CENTER;
			loadingBar.setLayoutParams(lp);
		}
		loadingBar.setIndeterminate(true);

		// Adding it only when it has no parent keeps repeated loads from adding the same view
		// twice.
		if (loadingBar.getParent() == null){
			((FrameLayout)getView().findViewById(R.id.panel_fragment_content_layout)).addView(loadingBar);
		}		
	}
			
	void hideLoading(){
		
		View v = getView();
		// Does nothing before the bar exists or once the fragment has no view.
		if (loadingBar != null && v != null){
			FrameLayout parent = (FrameLayout)v.findViewById(R.id.panel_fragment_content_layout);
			parent.removeView(loadingBar);
		}
	}

	protected abstract void onLoadFailed();
	
	protected abstract int getContentBackground();
	
	protected void startLoading(){
		
		showLoading();
		
		downloader.getCachedUrlAsync(documentUrl, Integer.MAX_VALUE, new ContentLoadCallback(this));	
	}
	
	public void setDocumentUrl(String documentUrl){
		this.documentUrl = documentUrl;
	}
	
	@Override
	public void onStopped() {

	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset,
			float positionOffsetPixels) {

	}
	
	@Override
	public void onPanelHidden() {
	}
	
	@Override
	public void onPanelDestroyed() {
	}
	
	@Override
	public void onPanelRefresh() {
	}

	@Override
	public void invokeCallback(String callback) {

		// Maps the two lifecycle callback names to state events; any other name is ignored.
		if (callback.equals("onCreate")) {
			sendEvent("created");
		} else if (callback.equals("onStart")) {
			sendEvent("started");
		}
	}
	
	@Override
	public void onScrollEnd() {
		
	}
	
	@Override
	public void setReady(boolean ready) {
		
	}
		
	@Override
	public void onAttach(Activity activity) {
		
		super.onAttach(activity);
		// The cache and documentUrl must be set here before startLoading or refreshContent runs.
		// FilePanelFragment later replaces documentUrl with the url's path query parameter.
		downloader = ResourceCache.getInstance();
		documentUrl = getPanelContentUrl();
		
		sendEvent("initialized");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		contentView = inflater.inflate(R.layout.panel_fragment_content,
				container, false);
		
		contentView.setBackgroundColor(getContentBackground());
		
		// extract the layout, can be horizontal/vertical
		String layout = appConfig.getConfiguration("newsstand-panels-orientation");
		// check if the layout is vertical and set the correspondent
		// gestures detector
		GestureDetector.SimpleOnGestureListener listener = null;
		// Any value other than "vertical" (in any letter case), including a missing one, selects
		// horizontal gestures.
		if (!TextUtils.isEmpty(layout)
				&& layout.equalsIgnoreCase("vertical")) {
			listener = new VerticalGestureListener(this);
		} else {
			listener = new HorizontalGestureListener(this);
		}

		GestureDetectorCompat gestureDetector = new GestureDetectorCompat(getActivity(), listener);
		// Every touch on the content view goes to the detector. ContentLoadCallback removes this
		// listener once content is ready.
		contentView.setOnTouchListener(new PanelTouchListener(this, gestureDetector));
		return contentView;
	}
 }
