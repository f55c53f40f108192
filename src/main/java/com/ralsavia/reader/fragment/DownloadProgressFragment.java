/*
 * Shows download progress for an issue: a panel with a progress bar, a status text, cancel and
 * read buttons and the issue cover, plus a smaller label beside a toolbar cancel button. It is
 * created through newInstance; onCreateView reads those arguments back, resolves theme colours and
 * calls setupPanel. Progress arrives through setProgress or setProgressWithTotal, and both pass it
 * to updateProgress. That method stores the value and posts a ProgressUpdateRunnable to the UI
 * thread to redraw the bar and both texts. At exactly 100 the label container is hidden and, if
 * the panel is showing, folio navigation is enabled again.
 */
package com.ralsavia.reader.fragment;

import android.graphics.Color;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.ralsavia.android.mediaworld.R;
import com.ralsavia.reader.activity.PPReaderActivity;
import com.ralsavia.reader.model.AppConfiguration;
import com.ralsavia.reader.ui.ReaderChrome;
import com.ralsavia.reader.util.OutlinedShapeDrawable;
import com.ralsavia.reader.util.PPUtilities;
import com.ralsavia.reader.util.ThemeColorApplier;
import com.ralsavia.reader.util.cache.ResourceCache;
import com.ralsavia.reader.view.PPButton;
import com.ralsavia.reader.view.PPTextView;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class DownloadProgressFragment extends Fragment {
	
	/**
	 * Package-private, like the three fields below, so ProgressUpdateRunnable and the click
	 * listeners can reach them.
	 */
	FrameLayout panelLayout;
	ReaderChrome folioController;
	PPTextView progressText;
	ProgressBar progressBar;
	
	/**
	 * Last progress value on a 0 to 100 scale; restored from the arguments in onCreateView and
	 * reapplied by setupPanel.
	 */
	private int currentProgress = 0;
	/**
	 * Only setProgressWithTotal and the arguments set this; setProgress passes its label straight
	 * through without storing it.
	 */
	private String currentLabel;
	private int basicColor;
	private int glowColor;
	private int boxTextColor;
	
	private final ThemeColorApplier themer = new ThemeColorApplier();
	
	public static DownloadProgressFragment newInstance(String publicationId, String issueId) {
		DownloadProgressFragment f = new DownloadProgressFragment();
		
		Bundle args = new Bundle();
		args.putString("publicationId", publicationId);
		args.putString("issueId", issueId);
		f.setArguments(args);
		
		return f;
	}
	
	/**
	 * Adds a starting progress and label, which onCreateView reads back so setupPanel can show
	 * them immediately.
	 */
	public static DownloadProgressFragment newInstance(String publicationId, String issueId,
			int currentProgress, String currentLabel) {
	    DownloadProgressFragment f = new DownloadProgressFragment();

	    Bundle args = new Bundle();
	    args.putString("publicationId", publicationId);
	    args.putString("issueId", issueId);
	    args.putInt("currentProgress", currentProgress);
	    args.putString("currentLabel", currentLabel);
	    f.setArguments(args);

	    return f;
	}
	
	private void updateProgress(int progress, String label) {
		currentProgress = progress;
		// The widget updates are posted to the UI thread, but currentProgress is assigned first,
		// so getCurrentProgress reflects the new value right away.
		getActivity().runOnUiThread(new ProgressUpdateRunnable(this, progress, label));
		
		// Only an exact 100 triggers this; values above 100 leave the label container visible.
		if( progress == 100 ) {
			View labelContainer = getView().findViewById(R.id.reader_download_label_container);
			labelContainer.setVisibility(View.GONE);
			
			// Navigation is re-enabled only while the panel is on screen.
			if( isPanelVisible() ) {
				folioController.enableFolioNavigation();
			}
		}
	}
	
	public void setProgress(int progress) {
		updateProgress(progress, getResources().getString(R.string.issue_notification_name));
	}
	
	public void setProgressWithTotal(int currentProgress, float totalDownloadSize) {
		// The pattern keeps at most two fraction digits and drops trailing zeros, using the
		// default locale's separators.
		NumberFormat nf = new DecimalFormat("###.##");

		String totalSizeStr = nf.format(totalDownloadSize);
		// The downloaded amount comes from the percentage. For 40 and a total of 12.5 it is 0.4 ×
		// 12.5 = 5.0, formatted as "5", with "12.5" and "40" filling the other placeholders.
		String currentSizeStr = nf.format(currentProgress / 100f * totalDownloadSize);
		String percentageStr = String.valueOf(currentProgress);
		
		currentLabel = String.format(getResources().getString(R.string.download_panel_text), currentSizeStr, totalSizeStr, percentageStr);
		updateProgress(currentProgress, currentLabel);
	}
	
	public boolean isPanelVisible() {
		// Returns false rather than throwing when the view hasn't been created or the panel id
		// isn't found.
		View rootView = getView();
		View downloadPanel = null;
		if( rootView != null ) {
			downloadPanel = rootView.findViewById(R.id.folio_progress_panel);
		}
		return downloadPanel != null && downloadPanel.getVisibility() == View.VISIBLE;
	}
	
	public String getCurrentLabel() {
		return currentLabel;
	}
	
	public void setupPanel(String currentPublicationId, String currentIssueId) {
		panelLayout.setVisibility(View.VISIBLE);

		themer.styleProgressBar(getResources(), basicColor, progressBar);
		progressBar.setMax(100);
		
		// A zero progress leaves the bar's indeterminate state as the layout defines it.
		if( currentProgress != 0 ) {
			progressBar.setIndeterminate(false);
			progressBar.setProgress(currentProgress);
		}
		
		if( currentLabel != null ) {
			progressText.setText(currentLabel);
		}
		
		// Null ids become empty strings, so a missing argument simply skips the cover request
		// below.
		if( currentPublicationId == null ) {
			currentPublicationId = "";
		}
		
		if( currentIssueId == null ) {
			currentIssueId = "";
		}
		
		// One listener instance serves both cancel buttons.
		DownloadCancelListener downloadCancelListener = new DownloadCancelListener(this);
		
		View toolbarCancelButton = panelLayout.findViewById(
			R.id.reader_cancel_download_button);
		toolbarCancelButton.setOnClickListener(downloadCancelListener); 
		PPButton panelCancelButton = (PPButton) panelLayout.findViewById(
			R.id.folio_progress_panel_cancel_button);
		panelCancelButton.setOnClickListener(downloadCancelListener);
		panelCancelButton.setColors(Color.LTGRAY, Color.GRAY, Color.WHITE);
		DownloadReadListener downloadReadListener = new DownloadReadListener(this);
		PPButton panelReadButton = (PPButton) panelLayout.findViewById(
			R.id.folio_progress_panel_read_button);
		panelReadButton.setOnClickListener(downloadReadListener);
		panelReadButton.setColors(basicColor, glowColor, boxTextColor);
		
		ImageView cover = (ImageView) panelLayout.findViewById(
			R.id.folio_progress_panel_issue_cover);
		// The old cover is cleared first, so it doesn't stay visible while the new one loads or
		// when no request is made.
		cover.setImageBitmap(null);
		AppConfiguration appConfig = AppConfiguration.getInstance();
		String pagesServiceUrl = appConfig.getConfiguration("pages-service-url");
		// All three values must be non-empty; the service URL comes from the app configuration.
		if( !TextUtils.isEmpty(currentPublicationId) && 
				!TextUtils.isEmpty(currentIssueId) && !TextUtils.isEmpty(pagesServiceUrl) ) {
			
			// Placeholders are replaced in turn. A template
			// ".../{publicationId}/{issueId}?w={width}" with ids "p1" and "i7" becomes
			// ".../p1/i7?w=400".
			String urlWidthPublicationId = PPUtilities.replaceParameter(
					pagesServiceUrl, "{publicationId}", currentPublicationId, true);
			String urlWidthIssueId = PPUtilities.replaceParameter(urlWidthPublicationId, 
					"{issueId}", currentIssueId, true);
			
			String coverUrl = PPUtilities.replaceParameter(urlWidthIssueId, "{width}", "400", true);
	        
			CoverLoadCallback callback = new CoverLoadCallback(this, cover);
			
			ResourceCache cm = ResourceCache.getInstance();
			// The callback fills or clears the cover view when the image request completes.
			cm.getCachedUrlWithDefaultAge(coverUrl, callback);
		}
	}
	
	public int getCurrentProgress() {
		return currentProgress;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		panelLayout = (FrameLayout)inflater.inflate(R.layout.folio_download_progress_panel, container, false);
		PPReaderActivity readerActivity = (PPReaderActivity)getActivity();
		folioController = readerActivity.getReaderChrome();
		
		// Arguments must be non-null, so the fragment has to be built through newInstance.
		// Progress defaults to 0 and the label to null when absent.
		currentProgress = getArguments().getInt("currentProgress", 0);
		currentLabel = getArguments().getString("currentLabel");
		
		panelLayout.findViewById(R.id.folio_progress_panel).setOnClickListener(new DownloadPanelClickListener(this));
		
		progressBar = (ProgressBar) panelLayout.findViewById(R.id.folio_progress_panel_total_progress_bar);
		
		AppConfiguration appConfig = AppConfiguration.getInstance();
		this.basicColor = appConfig.getColorWithDefault("css-basic-color", Color.WHITE);
		// Falls back to the basic colour when no glow colour is configured.
		this.glowColor = appConfig.getColorWithDefault("css-glow", this.basicColor);
		this.boxTextColor = appConfig.getColorWithDefault("css-box-text", Color.BLACK);
		
		progressText = (PPTextView) panelLayout.findViewById(R.id.folio_progress_panel_text);
		progressText.setTextColor(this.basicColor);
		
		// RoundRectShape takes eight outer radii, an x and y pair for each corner, so every corner
		// is rounded by 5.
		float outerR[] = new float[] {5, 5, 5, 5, 5, 5, 5, 5};

        int bgColor = Color.parseColor("#B2000000");

        // Two identical drawables are built, so the label and the toolbar cancel button each get
        // their own instance.
        OutlinedShapeDrawable shape = new OutlinedShapeDrawable(new RoundRectShape(outerR, null, null), bgColor, bgColor, 0);
        OutlinedShapeDrawable shape2 = new OutlinedShapeDrawable(new RoundRectShape(outerR, null, null), bgColor, bgColor, 0);
                                
        panelLayout.findViewById(R.id.reader_download_label).setBackgroundDrawable(shape2);
        panelLayout.findViewById(R.id.reader_cancel_download_button).setBackgroundDrawable(shape);
		
		// Runs after every view and colour above is set, because setupPanel reads them.
		setupPanel(
				getArguments().getString("publicationId"),
				getArguments().getString("issueId")
		);
		
		return panelLayout;
	}
}
