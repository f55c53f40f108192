/*
 * Drives the bottom scrubber, a bar holding a thumbnail gallery of the issue's pages. onCreateView
 * inflates and themes the bar and captures the activity's ReaderChrome and IssueDataSource.
 * setupGallery must come after it, because it builds the adapter from that data source and
 * attaches the click, touch and selection listeners. showScrubberAt opens the bar at a chosen
 * thumbnail with a 150 ms slide up, and hideScrubber slides the gallery panel down.
 * ScrubberHideAnimationListener hides both panel and bar once that animation ends.
 */
package com.ralsavia.reader.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.LinearLayout;

import com.ralsavia.android.mediaworld.R;
import com.ralsavia.reader.activity.PPReaderActivity;
import com.ralsavia.reader.activity.folioreader.listeners.FolioIssueInfo;
import com.ralsavia.reader.activity.folioreader.listeners.ThumbnailClickListener;
import com.ralsavia.reader.activity.folioreader.thumbnails.CachedThumbnailAdapter;
import com.ralsavia.reader.ui.IssueDataSource;
import com.ralsavia.reader.ui.ReaderChrome;
import com.ralsavia.reader.util.ThemeColorApplier;

public class ScrubberFragment extends Fragment {
	
	/**
	 * Package-private, like scrubberBar, so ScrubberHideAnimationListener can set them GONE.
	 */
	FrameLayout scrubberLayout;
	LinearLayout scrubberBar;
	
	private CachedThumbnailAdapter scrubberAdapter;
	private ReaderChrome folioController;
	private IssueDataSource issueInfo;
	
	private final ThemeColorApplier themer = new ThemeColorApplier();
	
	/**
	 * Looks the gallery up on each call instead of caching it, so onCreateView must have run
	 * first.
	 */
	private Gallery getGallery() {
		return (Gallery) scrubberBar.findViewById(R.id.reader_scrubber_gallery);
	}
	
	public void hideScrubber() {
		// Only a visible panel animates out, so a second hide does nothing.
		if( scrubberLayout.getVisibility() == View.VISIBLE ) {
			Animation slideOutToBottom = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_to_bottom);
			slideOutToBottom.setDuration(150);
			slideOutToBottom.setAnimationListener(new ScrubberHideAnimationListener(this));
			
			scrubberLayout.startAnimation(slideOutToBottom);
		}
	}
	
	public void showScrubberAt(int i) {
		// The outer bar is shown here because the hide listener sets it GONE along with the panel.
		scrubberBar.setVisibility(View.VISIBLE);
        
        // The selection is set before the panel animates in, so it opens on thumbnail i.
        getGallery().setSelection(i);
		
		Animation slideBottomUp = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_from_bottom_and_fade_in);
		slideBottomUp.setDuration(150);
		
		scrubberLayout.setVisibility(View.VISIBLE);
		scrubberLayout.startAnimation(slideBottomUp);
	}
	
	public void setupGallery(FolioIssueInfo folioIssueInfo, ReaderChrome readerChrome) {
		final Gallery gallery = getGallery();
        gallery.setOnItemClickListener(new ThumbnailClickListener(readerChrome));
        // The adapter uses the fragment's own issueInfo; the readerChrome argument is only
        // given to the click listener.
        scrubberAdapter = new CachedThumbnailAdapter(getActivity(), issueInfo);
        gallery.setAdapter(scrubberAdapter);

        // The same FolioIssueInfo object receives both touch and item-selection events from the
        // gallery.
        gallery.setOnTouchListener(folioIssueInfo);
        gallery.setOnItemSelectedListener(folioIssueInfo);
	}

	public boolean isScrubberVisible() {
		// Reports the inner gallery panel, not the outer bar.
		return scrubberLayout.getVisibility() == View.VISIBLE;
	}

	public void refreshGallery() {
		// Does nothing until setupGallery has created the adapter.
		if( scrubberAdapter != null ) {
			scrubberAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		scrubberBar = (LinearLayout)inflater.inflate(R.layout.folio_scrubber_lower_bar, container, false);
		PPReaderActivity readerActivity = (PPReaderActivity)getActivity();
		folioController = readerActivity.getReaderChrome();
		issueInfo = readerActivity.getIssueDataSource();
		
		themer.applyBackgroundColor(getResources(), "ui-panels-darkening-layer", R.color.panels_darkening_layer, scrubberBar);
		
		scrubberLayout = (FrameLayout) scrubberBar.findViewById(R.id.reader_scrubber_gallery_panel);
		themer.applyBackgroundColor(getResources(), "ui-panels-secondary-background", R.color.panels_secondary_background, scrubberLayout);
		
		View gallerySeparationLine = scrubberBar.findViewById(R.id.reader_scrubber_gallery_separation_line);
		themer.applyBackgroundColor(getResources(), "ui-panels-background", R.color.panels_background, gallerySeparationLine);
		
		return scrubberBar;
	}
}
