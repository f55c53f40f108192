/*
 * Runs the reader's bookmark side panel: a list of saved bookmarks plus one button that adds or
 * removes the bookmark for the page currently shown. onCreateView inflates and themes the layout,
 * wires the list to a BookmarksAdapter and the button to AddBookmarkClickListener, and primes the
 * button for page 0. The hosting activity then calls updateBookmarkButton as pages change, and
 * toggleBookmark moves the current page in or out of the adapter. showBookmarks and hideBookmarks
 * slide the list container in from or out to the right. BookmarksHideAnimationListener sets the
 * outer layout to GONE once the slide-out ends.
 */
package com.ralsavia.reader.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ralsavia.android.mediaworld.R;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.activity.PPReaderActivity;
import com.ralsavia.reader.activity.folioreader.listeners.AddBookmarkClickListener;
import com.ralsavia.reader.activity.folioreader.listeners.BookmarkItemClickListener;
import com.ralsavia.reader.activity.folioreader.thumbnails.BookmarksAdapter;
import com.ralsavia.reader.model.favorite.Favorite;
import com.ralsavia.reader.ui.IssueDataSource;
import com.ralsavia.reader.ui.ReaderChrome;
import com.ralsavia.reader.util.ThemeColorApplier;
import com.ralsavia.reader.view.PPTextView;

public class BookmarksFragment extends Fragment {
	
	/**
	 * Holds the saved bookmarks. Its containsBookmark result decides both which way a toggle goes
	 * and which label the button shows.
	 */
	private BookmarksAdapter bookmarksAdapter;
	/**
	 * Bookmark for the page currently shown, rebuilt by every updateBookmarkButton call; stays
	 * null until that first call.
	 */
	private Favorite bookmark;
	private LinearLayout rootLayout;
	private ReaderChrome folioController;
	private LinearLayout addBookmarkButton;
	
	private final ThemeColorApplier themer = new ThemeColorApplier();

	/**
	 * Reads the adapter's current state, so it must run after any add or remove to show the right
	 * label. It needs onCreateView to have set both the button and the adapter.
	 */
	private void updateBookmarkButtonText() {
		PPTextView buttonText = (PPTextView) addBookmarkButton.findViewById(R.id.add_to_bookmarks_button_text);
		if( bookmarksAdapter.containsBookmark(bookmark) ) {
			buttonText.setText(R.string.remove_bookmark_button_text);
		} else {
			buttonText.setText(R.string.add_bookmark_button_text);
		}
	}
	
	public void toggleBookmark() {
		// Uses the same containsBookmark test as the label, so each call moves the current page's
		// bookmark in or out and the label then offers the opposite action.
		if( bookmarksAdapter.containsBookmark(bookmark) ) {
			bookmarksAdapter.removeBookmark(bookmark);
		} else {
			bookmarksAdapter.addBookmark(bookmark);
		}
		
		updateBookmarkButtonText();
		
		// Refreshes the list so the added or removed row appears at once.
		this.bookmarksAdapter.notifyDataSetChanged();
	}
	
	public void updateBookmarkButton(int page, Uri imageUri, String publicationId, String issueId,
			String issueName, String publicationName, String userId) {
		
		// Keeps this empty initial value when imageUri is null, because the call below then throws
		// and the exception is caught.
		String thumbnail = "";
		try{
			thumbnail = imageUri.getSchemeSpecificPart();	
		} catch(NullPointerException e){
			Log.i("ReaderApp", "PPFolioreaderActivity.updateBookmarksButton - image for bookmark button not found");
		}
		
		// Replaces the previous bookmark object, so later toggles act on this page.
		this.bookmark = new Favorite(publicationId, issueId, page, issueName, publicationName, thumbnail, userId);
			
		updateBookmarkButtonText();
		
		ImageView buttonImage = (ImageView) addBookmarkButton.findViewById(R.id.add_to_bookmarks_button_image);
		
		buttonImage.setImageURI(imageUri);
	}
	
	public void showBookmarks() {
		// The 250 ms set here overrides whatever duration the animation resource declares.
		Animation slideInRight = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_from_right);
		slideInRight.setDuration(250);
		
		View bookmarksBg = rootLayout.findViewById(R.id.reader_bookmarks_layout);
		View bookmarks = rootLayout.findViewById(R.id.reader_bookmarks_container);
		// The outer layout appears immediately while only the inner container animates in.
		bookmarksBg.setVisibility(View.VISIBLE);
		bookmarks.startAnimation(slideInRight);
	}
	
	public void hideBookmarks() {
		View bookmarksBg = rootLayout.findViewById(R.id.reader_bookmarks_layout);
		// Skips the animation when the panel is already gone, so repeated hides don't replay the
		// slide-out.
		if( bookmarksBg.getVisibility() != View.GONE ) {
			View bookmarks = rootLayout.findViewById(R.id.reader_bookmarks_container);
			Animation slideOutToRight = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_to_right);
			slideOutToRight.setDuration(250);
			
			// Visibility becomes GONE only when the slide-out ends, so isBookmarksVisible still
			// returns true during the 250 ms animation.
			slideOutToRight.setAnimationListener(new BookmarksHideAnimationListener(this, bookmarksBg));
			bookmarks.startAnimation(slideOutToRight);
		}
	}
	
	public boolean isBookmarksVisible() {
		View bookmarks = rootLayout.findViewById(R.id.reader_bookmarks_layout);
		// Only VISIBLE counts; both INVISIBLE and GONE return false.
		return bookmarks.getVisibility() == View.VISIBLE;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootLayout = (LinearLayout)inflater.inflate(R.layout.native_bookmarks, container, false);
		// The host must be a PPReaderActivity, or this cast throws ClassCastException.
		PPReaderActivity readerActivity = (PPReaderActivity)getActivity();
		folioController = readerActivity.getReaderChrome();
		IssueDataSource issueInfo = readerActivity.getIssueDataSource();
		
		themer.applyBackgroundColor(getResources(), "ui-panels-darkening-layer", R.color.panels_darkening_layer, rootLayout);
		
		ListView bookmarksList = (ListView) rootLayout.findViewById(R.id.reader_bookmarks);
		
		// The resolved background colour is reused as the cache colour hint so the list's
		// scrolling fade matches its background.
		int bgColor = themer.applyBackgroundColor(getResources(), "ui-panels-background", R.color.panels_background, bookmarksList);
		bookmarksList.setCacheColorHint(bgColor);
        
		bookmarksAdapter = new BookmarksAdapter(getActivity());
		bookmarksList.setAdapter(bookmarksAdapter);
		bookmarksList.setOnItemClickListener(new BookmarkItemClickListener(getActivity(), (PPApplication) (getActivity().getApplication()) ));
        
		addBookmarkButton = (LinearLayout) rootLayout.findViewById(R.id.add_to_bookmarks_button);
		addBookmarkButton.setOnClickListener(new AddBookmarkClickListener(this));
		
		LinearLayout panel = (LinearLayout) rootLayout.findViewById(R.id.add_to_bookmarks_button_layout);
		// A click listener that does nothing makes the panel clickable, so taps on it are consumed
		// rather than passed to views beneath.
		panel.setOnClickListener(new BookmarksLayoutClickListener(this));
        
		String thListTitle = issueInfo.getIssueTitle();
		String thListName = issueInfo.getIssueId();
		// Skipped when either value is empty, which leaves bookmark null until the activity calls
		// updateBookmarkButton.
		if( !TextUtils.isEmpty(thListTitle) && !TextUtils.isEmpty(thListName)) {
			// Prepare the bookmark button for the first page
			updateBookmarkButton(
					0, 
					issueInfo.getPageUri(0), thListTitle,
					thListName, 
					issueInfo.getPageTitle(0), 
					issueInfo.getPageDescription(0), 
					issueInfo.getPageFileName(0));
		}
        
		return rootLayout;
	}
}
