/*
 * Runs the floating scrubber panel that previews a page with a thumbnail switcher and kicker,
 * title and author texts. onCreateView inflates it and captures the activity's ReaderChrome and
 * IssueDataSource. createScrubberTouchListener binds a FolioIssueInfo to those views, so it must
 * run after onCreateView. showPanel makes the root visible and grows the inner layout in.
 * hidePanel shrinks it out and leaves ScrubberPanelHideAnimationListener to hide the root when the
 * animation ends.
 */
package com.ralsavia.reader.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageSwitcher;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsavia.android.mediaworld.R;
import com.ralsavia.reader.activity.PPReaderActivity;
import com.ralsavia.reader.activity.folioreader.listeners.FolioIssueInfo;
import com.ralsavia.reader.ui.IssueDataSource;
import com.ralsavia.reader.ui.ReaderChrome;
import com.ralsavia.reader.util.ThemeColorApplier;

public class ScrubberPanelFragment extends Fragment {
	
	/**
	 * Package-private so ScrubberPanelHideAnimationListener can set it GONE.
	 */
	RelativeLayout panelRoot;
	private LinearLayout panelLayout;
	
	private ReaderChrome folioController;
	private IssueDataSource issueInfo;
	
	private final ThemeColorApplier themer = new ThemeColorApplier();
	
	/**
	 * Each call builds a new FolioIssueInfo; ScrubberFragment.setupGallery takes one as the
	 * gallery's touch and selection listener.
	 */
	public FolioIssueInfo createScrubberTouchListener() {
		FolioIssueInfo touchListener = new FolioIssueInfo((PPReaderActivity)getActivity(),
				folioController,
				issueInfo,
				(ImageSwitcher) panelRoot.findViewById(R.id.folio_scrubber_thumb),
				(TextView) panelRoot.findViewById(R.id.folio_scrubber_kicker),
				(TextView) panelRoot.findViewById(R.id.folio_scrubber_title),
				(TextView) panelRoot.findViewById(R.id.folio_scrubber_author));
		
		return touchListener;
	}

	public void showPanel() {
		panelRoot.setVisibility(View.VISIBLE);
		
		Animation growAndFadeIn = AnimationUtils.loadAnimation(getActivity(), R.anim.scrubber_panel_in);
		panelLayout.startAnimation(growAndFadeIn);
	}
	
	public void hidePanel() {
		// Plays the animation without checking the current visibility.
		Animation shrinkAndFadeOut = AnimationUtils.loadAnimation(getActivity(), R.anim.scrubber_panel_out);
		shrinkAndFadeOut.setAnimationListener(new ScrubberPanelHideAnimationListener(this));
		
		panelLayout.startAnimation(shrinkAndFadeOut);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		panelRoot = (RelativeLayout)inflater.inflate(R.layout.folio_scrubber_panel, container, false);
		PPReaderActivity readerActivity = (PPReaderActivity)getActivity();
		folioController = readerActivity.getReaderChrome();
		issueInfo = readerActivity.getIssueDataSource();
		
		panelLayout = (LinearLayout) panelRoot.findViewById(R.id.folio_scrubber_panel);
		themer.applyBackgroundColor(getResources(), "ui-panels-background", R.color.panels_background, panelLayout);
		
		return panelRoot;
	}
}
