/*
 * Shows a horizontal thumbnail gallery of pages with an info panel for the selected page, plus a
 * section gallery that jumps to the start of each section. onCreateView reads the startVisible
 * argument, takes the reader chrome and the page source from the activity, colours text and
 * backgrounds through ThemeColorApplier, and attaches selection and click listeners. show binds
 * the activity's panel adapter, selects the current page and its section, then makes the container
 * visible; hide simply sets it GONE. source is protected so the grid subclass can fill it before
 * calling the shared section helpers.
 */
package com.ralsavia.reader.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;

import com.ralsavia.android.mediaworld.R;
import com.ralsavia.reader.activity.PPReaderActivity;
import com.ralsavia.reader.activity.adapter.SectionLabelAdapter;
import com.ralsavia.reader.activity.folioreader.listeners.ThumbnailClickListener;
import com.ralsavia.reader.activity.folioreader.listener.ThumbnailSelectionListener;
import com.ralsavia.reader.model.PageRef;
import com.ralsavia.reader.ui.IssueDataSource;
import com.ralsavia.reader.ui.ReaderChrome;
import com.ralsavia.reader.util.ThemeColorApplier;
import com.ralsavia.reader.view.PPTextView;

import java.util.List;

/**
 * This fragment shows the page thumbnails in a gallery, together with the info of the selected page
 * and a section gallery.
 */
public class ThumbnailsFragment extends Fragment {
	
	private FrameLayout container;
	/**
	 * Provides the page list used for section labels; it must be set before setupGallery or
	 * selectCurrentItem runs.
	 */
	protected IssueDataSource source;
    private Gallery gallery;
    
    private BaseAdapter adapter;
    private ReaderChrome readerState;
    private final ThemeColorApplier theme = new ThemeColorApplier();
    
    private boolean startVisible;
    
    /**
     * onCreateView reads startVisible from the arguments without a null check, so each instance
     * needs its arguments set, as they are here.
     */
    public static ThumbnailsFragment newInstance(boolean startVisible) {
    	
    	ThumbnailsFragment f = new ThumbnailsFragment();
    	Bundle args = new Bundle();
    	args.putBoolean("startVisible", startVisible);
    	f.setArguments(args);
    	return f;
    }
    
    /**
     * Colours the section gallery, then binds the labels and the tap listener to the source's
     * pages; a null or empty list hides the gallery instead.
     */
    protected void setupGallery (FrameLayout container) {
		
		android.widget.Gallery sectionGallery = (android.widget.Gallery) container.findViewById(R.id.section_gallery);
		
		theme.applyBackgroundColor(getResources(), "ui-panels-secondary-background", R.color.panels_secondary_background, sectionGallery);
		
		List<PageRef> pages = source.getPages();

	    if ((pages != null) && (!pages.isEmpty())) {
			
			SectionLabelAdapter sectionAdapter = new SectionLabelAdapter(pages, getActivity(), theme);
			
			sectionGallery.setOnItemClickListener(new PageClickListener(this, pages));
			
			sectionGallery.setAdapter(sectionAdapter);
			
		}
		else
			sectionGallery.setVisibility(View.GONE);
	}
    
    /**
     * Selects in the section gallery the last section starting at or before the current page.
     */
    protected void selectCurrentItem (FrameLayout container, ReaderChrome readerState) {
		
		android.widget.Gallery sectionGallery = (android.widget.Gallery) container.findViewById(R.id.section_gallery);

		// A null list here throws, and show catches that and returns false.
		List<PageRef> pages = source.getPages();

		if (!pages.isEmpty()) {

			int currentPage = readerState.getCurrentPage();
			
			// Falls back to the first entry when every section starts after the current page.
			PageRef pageRef = pages.get(0);
			
			// Every entry is scanned and the last match wins, so the result is the last match in
			// list order. With pages 1, 5 and 9 and current index 6, pages 1 and 5 match and index
			// 1 is selected.
			for (PageRef page : pages) {
				
				if ((page.getPageNumber() - 1) <= currentPage)
					pageRef = page;
				
			}
			
			sectionGallery.setSelection(pages.indexOf(pageRef));
		}
	}
    
    public boolean isThumbnailsShown() {
        return container != null && container.getVisibility() == View.VISIBLE;
    }
    
	
	public boolean show(ReaderChrome readerState, PPReaderActivity activity) {
	    try {
    		this.readerState = readerState;
    		this.readerState.cancelHideTimer();
    		
    		BaseAdapter adapter = activity.getPanelAdapter();
            gallery.setAdapter(adapter);
            gallery.setSelection(this.readerState.getCurrentPage());
            selectCurrentItem(container,readerState);
            // Visibility is set last, so a failure above leaves the container as it was and the
            // method returns false.
            container.setVisibility(View.VISIBLE);
            return true;
        } catch (Resources.NotFoundException e) {
            return false;
        } catch (NullPointerException e) {
	    	return false;
	    }
	}
	
	/**
	 * Hides without animation, unlike the grid subclass.
	 */
	public void hide() {
        if (container != null)
            container.setVisibility(View.GONE);
	}
	
	public void refresh() {
	    if (adapter != null)
	        adapter.notifyDataSetChanged();
	}
	
	protected boolean isStartVisible() {
		return startVisible;
	}
	
	/**
	 * Same check as isThumbnailsShown.
	 */
	public boolean isShown() {
		return ((container != null) && (container.getVisibility() == View.VISIBLE));
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {  
    	
    	this.container = (FrameLayout) inflater.inflate(R.layout.folio_reader_thumbnails, container, false);

    	PPReaderActivity activity = (PPReaderActivity) getActivity();

    	readerState = activity.getReaderFragment();

    	source = activity.getNavigationFragment();

    	startVisible = getArguments().getBoolean("startVisible");
    	
    	PPTextView kickerTextView = (PPTextView) this.container.findViewById(R.id.stack_kicker);
    	theme.applyTextColor(getResources(), "ui-panels-secondary-text", R.color.panels_secondary_text, kickerTextView);
    	
    	PPTextView authorTextView = (PPTextView) this.container.findViewById(R.id.stack_author);
    	theme.applyTextColor(getResources(), "ui-panels-secondary-text", R.color.panels_secondary_text, authorTextView);
    	
    	PPTextView titleTextView = (PPTextView) this.container.findViewById(R.id.stack_title);
    	theme.applyTextColor(getResources(), "ui-panels-text", R.color.panels_text, titleTextView);
    	
    	PPTextView descriptionTextView = (PPTextView) this.container.findViewById(R.id.stack_description);
    	theme.applyTextColor(getResources(), "ui-panels-text", R.color.panels_text, descriptionTextView);

    	View stackLabel = (View) this.container.findViewById(R.id.reader_thumbnail_info_layout);
    	theme.applyBackgroundColor(getResources(), "ui-panels-background", R.color.panels_background, stackLabel);

    	gallery = (android.widget.Gallery) this.container.findViewById(R.id.reader_thumbnails_gallery);

    	theme.applyBackgroundColor(getResources(), "ui-panels-secondary-opaque-background", R.color.panels_secondary_opaque_background, gallery);
        
        // The selection listener is handed the source and the four info text views coloured above.
        gallery.setOnItemSelectedListener(new ThumbnailSelectionListener(source, authorTextView, titleTextView, kickerTextView,
                descriptionTextView));    	
    	gallery.setOnItemClickListener(new ThumbnailClickListener(readerState));
    	
        // show runs before setupGallery, so on first display the section selection happens before
        // the section adapter is bound.
        if (startVisible)
        	show(readerState, activity);
        
        setupGallery(this.container);

        return this.container;
	}
}
