/*
 * Shows page thumbnails in a full grid instead of the base fragment's gallery, and reuses the base
 * fragment's section gallery setup and current-section selection. onCreateView inflates the shared
 * thumbnails layout, sizes the grid from the application's minimum dimension and sends item clicks
 * to GridClickListener. show binds the activity's panel adapter, scrolls to the current page and
 * slides the container in. hide slides it out and leaves GridAnimationListener to set it GONE once
 * the animation ends. gridReaderState and gridContainer are package-visible so those listeners can
 * reach them.
 */
package com.ralsavia.reader.fragment;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.ralsavia.android.mediaworld.R;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.activity.PPReaderActivity;
import com.ralsavia.reader.model.AppConfiguration;
import com.ralsavia.reader.ui.ReaderChrome;

/**
 * This fragment shows the thumbnails of several pages at a time in a grid, without the page info
 *
 */
public class GridThumbnailsFragment extends ThumbnailsFragment {
	
	private GridView grid;
	ReaderChrome gridReaderState;
    FrameLayout gridContainer;

    public static ThumbnailsFragment newGridInstance(boolean startVisible) {
		
    	ThumbnailsFragment f = new GridThumbnailsFragment();
    	Bundle args = new Bundle();
    	args.putBoolean("startVisible", startVisible);
    	f.setArguments(args);
    	return f;
	}
	
	/**
	 * Overridden because the base container field is never set on this subclass; gridContainer is
	 * the view actually shown.
	 */
	@Override
	public boolean isThumbnailsShown() {
	    return gridContainer != null && gridContainer.getVisibility() == View.VISIBLE;
	}

	@Override
	public boolean show(ReaderChrome readerState, PPReaderActivity activity) {
		// Stays false unless every step below completes; a missing resource or a null reference
		// ends the attempt and the method reports false.
		boolean shown = false;
		try {
			this.gridReaderState = readerState;
			this.gridReaderState.cancelHideTimer();

			BaseAdapter adapter = activity.getPanelAdapter();
			grid.setAdapter(adapter);
			grid.setSelection(this.gridReaderState.getCurrentPage());
			selectCurrentItem(gridContainer, readerState);
			
			Animation showAnim = AnimationUtils.loadAnimation(activity, R.anim.slide_in_from_bottom_and_fade_in);
			showAnim.setInterpolator(new DecelerateInterpolator());
			showAnim.setDuration(250);

			// Made visible before the slide-in starts so the animation is drawn.
			gridContainer.setVisibility(View.VISIBLE);
			gridContainer.startAnimation(showAnim);
			
			shown = true;
		} catch (Resources.NotFoundException e) {
		} catch (NullPointerException e) {
    	}
		
		return shown;
	}

	@Override
	public void hide() {
		// Skips the animation when the container is already GONE, so a repeated hide does not
		// replay the slide-out.
		if (gridContainer != null && gridContainer.getVisibility() != View.GONE) {
			Animation hideAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_to_bottom);
			hideAnim.setDuration(250);

			hideAnim.setAnimationListener(new GridAnimationListener(this));
			
			gridContainer.startAnimation(hideAnim);
		}
	}
    
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {  
    	
    	gridContainer = (FrameLayout) inflater.inflate(R.layout.folio_reader_thumbnails, container, false);

    	PPReaderActivity activity = (PPReaderActivity) getActivity();

    	gridReaderState = activity.getReaderFragment();

    	source = activity.getNavigationFragment();

    	AppConfiguration appConfig = AppConfiguration.getInstance();
		int backgroundColor = appConfig.getColorWithDefault("ui-panels-background", getResources().getColor(R.color.panels_background));

    	gridContainer.setBackgroundColor(backgroundColor);

    	grid = (GridView) gridContainer.findViewById(R.id.reader_thumbnails_grid);

    	PPApplication application = (PPApplication) activity.getApplicationContext();
        int minDim = application.getMinDimension();
    	int width = -1;

    	Configuration config = application.getResources().getConfiguration();
    	// In landscape the width is six quarters of the minimum dimension, using integer division:
    	// 810 gives (810/4)*6 = 202*6 = 1212. Otherwise it stays -1, which is MATCH_PARENT.
    	if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
    		width = (minDim/4)*6;
    	}

        RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(width, -1);
        grid.setLayoutParams(relParams);
    	// The cast truncates before doubling: 800/45f is 17.78, cut to 17, giving 34.
    	int verticalSpacing = (int) (minDim/45f) * 2;
        grid.setVerticalSpacing(verticalSpacing);
        
        grid.setOnItemClickListener(new GridClickListener(this));
    	
        if (isStartVisible())
        	show(gridReaderState, activity);
        
        setupGallery(this.gridContainer);

        return this.gridContainer;
	} 
}
