/*
 * Base for panels hosted in a SwipePager. The static applyArguments packs a ContentItem into the
 * fragment's argument Bundle, and the getters read those keys back, so it must run before any
 * getter is called. Playing, start and custom events are forwarded to eventSink, a replaceable
 * State that starts as a VoidState. currentPanel and panelCount, set by the host through
 * setPosition and setPanelCount, decide at the first or last panel whether native previous/next
 * navigation is enabled and whether a swipe moves the pager. Tracking ids come from configuration
 * keys built from the panel position.
 */
package com.ralsavia.reader.fragment.panel;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.model.AppConfiguration;
import com.ralsavia.reader.model.ContentItem;
import com.ralsavia.reader.model.state.Event;
import com.ralsavia.reader.model.state.State;
import com.ralsavia.reader.model.state.StateContext;
import com.ralsavia.reader.model.state.VoidState;
import com.ralsavia.reader.util.PageScrollListener;
import com.ralsavia.reader.view.SwipePager;

/**
 * Abstract class for fragments to be loaded in the NewsStand's SwipePager
 *
 */
public abstract class PanelFragment extends Fragment implements StateContext, PageScrollListener {
	
	/**
	 * Set once from the AppConfiguration singleton in the constructor and read by subclasses, for
	 * example for the panel orientation setting.
	 */
	protected final AppConfiguration appConfig;
	
	
	protected PanelFragment(){
		appConfig = AppConfiguration.getInstance();
	}
	
		
	/**
	 * Swipe thresholds in pixels, converted from dp once per instance. handleSwipe compares the
	 * scroll offset with minSwipeVelocity and the absolute velocity with minSwipeDistance.
	 */
	private final float minSwipeDistance = PPApplication.dpToPx(50);	
	private final float minSwipeVelocity = PPApplication.dpToPx(25);

	/**
	 * 1-based position of this panel and the number of panels. Both default to 1, so a panel
	 * counts as both first and last until the host calls setPosition and setPanelCount.
	 */
	private int currentPanel = 1;
	private int panelCount = 1;

	private SwipePager pager;
	private boolean started;
	private boolean paused = false;
	protected int panelIndex;
	
	protected static void applyArguments(ContentItem item, int backgroundColor, boolean isContext, PanelFragment fragment) {
	
		// The fragment is recreated, not kept, across configuration changes, so its state comes
		// back only through these arguments.
		fragment.setRetainInstance(false);
				
		String title = item.getTitle();
		String url = item.getUrl();
		String iconName = item.getPath();
		// PANEL_URL and PANEL_CONTENT_URL are both filled from getUrl(), so getPanelUrl and
		// getPanelContentUrl return the same value for fragments set up here.
		String contentUrl = item.getUrl();
		int panelPosition = item.getIndex();
		// The item count is stored as the title index; lookupTrackId treats -1 as "no title
		// index".
		int titleIndex = item.getCount();
		
		Bundle args = new Bundle();
		args.putString("PANEL_TITLE", title);
		args.putString("PANEL_URL", url);
		args.putString("PANEL_CONTENT_URL", contentUrl);
		args.putString("PANEL_ICON", iconName);
		args.putInt("PANEL_POSITION", panelPosition);	
		args.putInt("PANEL_BACKGROUND_COLOR", backgroundColor);
		
		args.putInt("PANEL_TITLE_INDEX", titleIndex);
		
		args.putBoolean("PANEL_IS_CONTEXT", isContext);
		
		fragment.setArguments(args);
	}	
	
	public boolean isSwipeEnabled() {
		return false;
	}
	
	public abstract void initPanel();	

	protected int getPanelBackgroundColor() {
		return getArguments().getInt("PANEL_BACKGROUND_COLOR");
	}
	
	public String getPanelTitle() {
		return getArguments().getString("PANEL_TITLE");
	}
	
	public int getPanelPosition() {
		return getArguments().getInt("PANEL_POSITION");
	}
	
	protected boolean isPanelContext() {
		return getArguments().getBoolean("PANEL_IS_CONTEXT");
	}
	
	public int getPanelTitleIndex() {
		return getArguments().getInt("PANEL_TITLE_INDEX");
	}
	
	/**
	 * Returns {currentPanel, panelCount}, e.g. {2, 5} for the second of five panels.
	 */
	public int[] getPanelPositions(){
		return new int[]{currentPanel, panelCount};
	}
	
	public String getPanelUrl() {
		return getArguments().getString("PANEL_URL");
	}
	
	public String getPanelContentUrl() {
		return getArguments().getString("PANEL_CONTENT_URL");
	}
	
	public void onPanelReset() {
	}

	/**
	 * Receives every forwarded event. It starts as a VoidState bound to this fragment and is
	 * replaced through setState.
	 */
	public State eventSink = new VoidState(this);
	
	
	
	public String getTrackingId(){	
		return eventSink.getName();
	}
	/**
	 * Lookup the page track id in the configuration.
	 */
	public String getPageTrackId() {
		String template = "newsstand-panel-%d-page-trackid";
		return lookupTrackId(template);		
	}
	
	
	/**
	 * Lookup the section track id in the configuration.
	 */
	public String getSectionTrackId() {
		String template = "newsstand-panel-%d-section-trackid";
		return lookupTrackId(template);
	}
	/**
	 * Lookup the subsection track id in the configuration.
	 */
	public String getSubsectionTrackId() {
		String template = "newsstand-panel-%d-subsection-trackid";
		return lookupTrackId(template);
	}
	
	/**
	 * Lookup the tracking id in the configuration using the given format string.
	 * If the obtained value is empty, it is retrieved for the title 
	 * index if specified (not -1)
	 * @param template A string template where a %d replaces the panel/titleIndex number 
	 * @return The resolved tracking id
	 */
	private String lookupTrackId (String template) {
		AppConfiguration config = AppConfiguration.getInstance();
		
		int panelPosition = getPanelPosition();
		int titleIndex = getPanelTitleIndex();
		
		// First tries the key for the panel position; e.g. position 3 with the page template gives
		// "newsstand-panel-3-page-trackid".
		String conf = config.getConfiguration(
				String.format(template, panelPosition));
		
		// The title-index key is tried only when the first value is empty and a title index is
		// set, with "" as its default. Otherwise the first result is returned as is, even if it is
		// null or empty.
		if (TextUtils.isEmpty(conf) && titleIndex != -1) {
			conf = config.getConfigurationWithDefault(
					String.format(template, titleIndex), "");
		}
		
		return conf;
	}
 
	public void disableNativeNavigation() {
		// Until setPager has supplied a pager, all the navigation helpers do nothing.
		if (pager != null) {
			pager.setEnableGoNativePrev(false);
			pager.setEnableGoNativeNext(false);
		}
	}
	
	protected void enableNextNavigation() {
		if (pager != null) {
			pager.setEnableGoNativeNext(true);
			pager.setEnableGoNativePrev(false);
		}
	}
	
	protected void enablePrevNavigation() {
		if (pager != null) {
			pager.setEnableGoNativePrev(true);
			pager.setEnableGoNativeNext(false);
		}
	}
	protected void enableBothNavigation() {
		if (pager != null) {
			pager.setEnableGoNativePrev(true);
			pager.setEnableGoNativeNext(true);
		}
	}

	public void updateNavButtons(final float scrollOffset) {
		// A middle panel matches no branch below and leaves navigation unchanged. A single panel
		// (currentPanel == panelCount == 1) reaches the final else branch.
		boolean isFirstPanelAndNotTheOnlyOne = (currentPanel == 1 && panelCount != 1);
		boolean isInMiddle = (currentPanel != 1 && currentPanel != panelCount);
		boolean isLastPanelAndNotTheOnlyOne = (currentPanel != 1 && currentPanel == panelCount);
		
		if (pager != null) {
			if (isFirstPanelAndNotTheOnlyOne) {
				
				// First panel: a positive offset enables only native previous navigation; a zero
				// or negative offset changes nothing.
				if (scrollOffset > 0) {
					enablePrevNavigation();
				}
			}
			else if (!isInMiddle) {
				if (isLastPanelAndNotTheOnlyOne) {
					// Last panel: a negative offset enables only native next navigation.
					if (scrollOffset < 0){
						enableNextNavigation();
					}
				} 
				else {
					// Single panel: the sign of the offset picks the direction to enable, and zero
					// changes nothing.
					if (scrollOffset > 0) {
						enablePrevNavigation();
					} 
					if (scrollOffset < 0) {
						enableNextNavigation();
					}
				}
			}
		}
	}
	
	public void handleSwipe(float positiveScrollOffset,
							float negativeScrollOffset, float velocity) {
		
		// Uses the same first/middle/last split as updateNavButtons; on a middle panel a swipe
		// never moves the pager.
		boolean isFirstPanelAndNotTheOnlyOne = (currentPanel == 1 && panelCount != 1);
		boolean isInMiddle = (currentPanel != 1 && currentPanel != panelCount);
		boolean isLastPanelAndNotTheOnlyOne = (currentPanel != 1 && currentPanel == panelCount);
		
		if (pager != null) {
			if (isFirstPanelAndNotTheOnlyOne) {
				
				// First panel: moves the pager back one item, e.g. from item 4 to 3, when the
				// positive offset exceeds minSwipeVelocity and the absolute velocity exceeds
				// minSwipeDistance.
				if (positiveScrollOffset > minSwipeVelocity
						&& Math.abs(velocity) > minSwipeDistance) {
					pager.setCurrentItemOnSwipe(pager.getCurrentItem() - 1);
				}
			}
			else if (!isInMiddle) {
				if (isLastPanelAndNotTheOnlyOne) {
					if (negativeScrollOffset > minSwipeVelocity
							&& Math.abs(velocity) > minSwipeDistance) {
						pager.setCurrentItemOnSwipe(pager.getCurrentItem() + 1);
					}
				} else {
					// Single panel: both checks run in turn, so if both offsets pass, the pager
					// moves back and then forward from the new current item.
					if (positiveScrollOffset > minSwipeVelocity
							&& Math.abs(velocity) > minSwipeDistance) {
						pager.setCurrentItemOnSwipe(pager.getCurrentItem() - 1);
					}
					if (negativeScrollOffset > minSwipeVelocity
							&& Math.abs(velocity) > minSwipeDistance) {
						pager.setCurrentItemOnSwipe(pager.getCurrentItem() + 1);
					}
				}
			}
		}		
	}
	
	@Override
	public void setState(State state) {
		this.eventSink = state;
	}
	
	public void setPager(SwipePager pager) {
		this.pager = pager;
	}
	
	@Override
	public void setPlaying(boolean playing){
		// started also backs isReady, so isReady reports the last playing state rather than any
		// value passed to setReady.
		started = playing;
		if (started) {
			eventSink.handleEvent(Event.START.getValue());
		}
		else {
			eventSink.handleEvent(Event.STOP.getValue());
		}
	}
	
	@Override
	public abstract void setReady(boolean ready);
	
	public void setPosition(int position){
		this.currentPanel = position;
	}
	
	public void setPanelCount(int count){
		this.panelCount = count;
	}
	
	@Override
	public boolean isReady(){
		return started;
	}
	
	@Override
	public void sendEvent(String event){
				
		eventSink.handleEvent(event);
	}
	/**
	 * Sends PAUSE to the current state if the fragment is paused, RESUME otherwise.
	 */
	@Override
	public void onStarted() {
		// paused is kept current by onPause and onResume below, so the event matches the lifecycle
		// at the moment of the call.
		if (paused) {
			eventSink.handleEvent(Event.PAUSE.getValue());
		}
		else {
			eventSink.handleEvent(Event.RESUME.getValue());
		}
	}
	
	public abstract void onPanelShown();
	
	public abstract void onPanelHidden();
	
	public abstract void onPanelDestroyed();
	
	public abstract void onPanelRefresh();
	
		
	@Override
	public void onPause() {
		super.onPause();
		paused = true;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		paused = false;
	}	
}
