/*
 * Runs the table-of-contents side panel, the left-hand counterpart of the bookmarks panel.
 * onCreateView inflates and themes the layout and fills the list from a TableOfContentsAdapter
 * over the activity's IssueDataSource. It hands that adapter, the data source and the ReaderChrome
 * to TocItemClickListener. showToc and hideToc slide the list in from or out to the left over 250
 * ms. TocHideAnimationListener sets the outer panel to GONE once the slide-out ends.
 */
package com.ralsavia.reader.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ralsavia.android.mediaworld.R;
import com.ralsavia.reader.activity.PPReaderActivity;
import com.ralsavia.reader.activity.folioreader.listeners.TocItemClickListener;
import com.ralsavia.reader.activity.folioreader.thumbnails.TableOfContentsAdapter;
import com.ralsavia.reader.ui.IssueDataSource;
import com.ralsavia.reader.ui.ReaderChrome;
import com.ralsavia.reader.util.ThemeColorApplier;

public class TableOfContentsFragment extends Fragment {
	
	private LinearLayout rootLayout;
	private TableOfContentsAdapter tocAdapter;
	private ListView tocList;
	private ReaderChrome folioController;
	
	private final ThemeColorApplier themer = new ThemeColorApplier();
	
	public void hideToc() {
		// There is no visibility check here, so a call while hidden still plays the slide-out.
		View tocPanel = rootLayout.findViewById(R.id.reader_toc_layout);
		Animation slideOutToLeft = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_to_left);
		slideOutToLeft.setDuration(250);
		
		// The panel stays VISIBLE until the animation ends, so isTocVisible returns true during
		// the slide.
		slideOutToLeft.setAnimationListener(new TocHideAnimationListener(this, tocPanel));
		tocList.startAnimation(slideOutToLeft);
	}
	
	public void showToc() {
		Animation slideInFromLeft = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_from_left);
		slideInFromLeft.setDuration(250);
		
		View tocPanel = rootLayout.findViewById(R.id.reader_toc_layout);
		tocPanel.setVisibility(View.VISIBLE);
		tocList.startAnimation(slideInFromLeft);
	}
	
	public boolean isTocVisible() {
		View tocPanel = rootLayout.findViewById(R.id.reader_toc_layout);
		return tocPanel.getVisibility() == View.VISIBLE;
	}
	
	public void refreshToc() {
		// Does nothing if called before onCreateView has created the adapter.
		if( tocAdapter != null ) {
			tocAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootLayout = (LinearLayout)inflater.inflate(R.layout.native_table_of_contents, container, false);
		PPReaderActivity readerActivity = (PPReaderActivity)getActivity();
		folioController = readerActivity.getReaderChrome();
		IssueDataSource issueInfo = readerActivity.getIssueDataSource();
		
		themer.applyBackgroundColor(getResources(), "ui-panels-darkening-layer", R.color.panels_darkening_layer, rootLayout);
		
        tocList = (ListView) rootLayout.findViewById(R.id.reader_toc);
        
        // The returned background colour doubles as the cache colour hint so the list's scrolling
        // fade matches it.
        int bgColor = themer.applyBackgroundColor(getResources(), "ui-panels-background", R.color.panels_background, tocList);
        
        tocList.setCacheColorHint(bgColor);
        
        tocAdapter = new TableOfContentsAdapter(getActivity(), issueInfo);
        tocList.setAdapter(tocAdapter);
        tocList.setOnItemClickListener(new TocItemClickListener(
        		readerActivity, 
        		folioController, 
        		issueInfo, 
        		tocAdapter
        ));
		
		return rootLayout;
	}
}
