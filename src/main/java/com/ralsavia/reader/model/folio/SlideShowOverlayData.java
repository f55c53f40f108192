/*
 * Models a slideshow overlay. The constructor reads playback flags and at most one portrait and
 * one landscape SlideShowLayout. On activation at frame 0 with auto start, applyState starts a
 * java.util.Timer that calls advanceSlide through SlideShowTimerTask. advanceSlide walks the
 * slides of one orientation, tells each SlideChangeListener the slide's URI and format, and stops
 * the timer once loopCount passes are done. selectSlide lets a layout button jump to a tagged
 * slide or advance one step. slideIndex, completedLoops and timer are touched both on the caller's
 * thread and on the timer thread.
 */
package com.ralsavia.reader.model.folio;

import com.ralsavia.reader.util.DebugUtils;
import com.ralsavia.reader.view.folio.overlay.SlideshowOverlayView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * This class represents an overlay that shows a slideshow of images.
 *
 */
public class SlideShowOverlayData extends Overlay {

	private final boolean drawHighlight;
	private final int selectedHighlight;
	private final boolean crossFadeImages;
	private final double crossFadeImagesDelay;

	private final double autoTransitionDuration;
	private final int loopCount;
	private final boolean reverseImageOrder;
	private final boolean tapEnabled;
	private final boolean swipeEnabled;
	private final boolean swipeStop;
	private final boolean defaultSelected;
	private SlideShowLayout portraitLayout;
	private SlideShowLayout landscapeLayout;

    private Timer timer;
    /**
     * Position in the orientation-filtered slide list used by advanceSlide; selectSlide overwrites
     * it with a button index, and ContentInvisible resets it to 0.
     */
    private int slideIndex = 0;
    /**
     * Number of full passes through the slides; advanceSlide stops the timer once this equals
     * loopCount.
     */
    private int completedLoops;
    private final List<SlideChangeListener> overlayListeners = new ArrayList<SlideChangeListener>();

	public SlideShowOverlayData(FolioItem owner, Element dataElement) {
		super(owner, dataElement);
		this.drawHighlight=XmlParser.getBooleanValue(dataElement, "drawHighlight", false, true);
		DebugUtils.assertTrueWithMessage(!drawHighlight, "SlideShowOverlayData - DrawHighlight flag is not supported");
		this.selectedHighlight=XmlParser.getIntValue(dataElement, "selectedHighlight", 0, true);
		DebugUtils.assertTrueWithMessage(selectedHighlight==0, "SlideShowOverlayData - SelectedHighlight is not supported");
		this.crossFadeImages=XmlParser.getBooleanValue(dataElement, "crossFadeImages", false, true);
		this.crossFadeImagesDelay=XmlParser.getDoubleValue(dataElement, "crossFadeImagesDelay", 0.0, true);
		this.autoTransitionDuration=XmlParser.getDoubleValue(dataElement, "autoTransitionDuration", 0.0, true);
		this.loopCount=XmlParser.getIntValue(dataElement, "loopCount", 0, true);
		this.reverseImageOrder=XmlParser.getBooleanValue(dataElement, "reverseImageOrder", false, true);
		this.tapEnabled=XmlParser.getBooleanValue(dataElement, "tapEnabled", false, true);
		DebugUtils.assertTrueWithMessage(!tapEnabled, "SlideShowOverlayData - TapEnabled flag is not supported");
		this.swipeEnabled=XmlParser.getBooleanValue(dataElement, "swipeEnabled", false, true);
		DebugUtils.assertTrueWithMessage(!swipeEnabled, "SlideShowOverlayData - SwipeEnabled flag is not supported");
		this.swipeStop=XmlParser.getBooleanValue(dataElement, "swipeStop", false, true);
		DebugUtils.assertTrueWithMessage(!swipeStop, "SlideShowOverlayData - SwipeStop flag is not supported");
		this.defaultSelected=XmlParser.getBooleanValue(dataElement, "defaultSelected", false, true);

		NodeList nodeList;
		// Only the first portraitLayout and the first landscapeLayout element are used; when one
		// is absent its field stays null and getLayout returns null for that orientation.
		nodeList = dataElement.getElementsByTagName("portraitLayout");
		if (nodeList.getLength()>0) {
			portraitLayout = new SlideShowLayout(this, (Element) nodeList.item(0));
		}

		nodeList = dataElement.getElementsByTagName("landscapeLayout");
		if (nodeList.getLength()>0) {
			landscapeLayout = new SlideShowLayout(this, (Element) nodeList.item(0));
		}
	}

	public double getAutoTransitionDuration() {
		return autoTransitionDuration;
	}

    public boolean isCrossFadeImages() {
        return crossFadeImages;
    }

    public int getLoopCount() {
		return loopCount;
	}

	public boolean isReverseImageOrder() {
		return reverseImageOrder;
	}

    public int getSlideIndex() {
		return slideIndex;
	}

    public double getCrossFadeImagesDelay() {
        return crossFadeImagesDelay;
    }

    public boolean isDefaultSelected() {
		return defaultSelected;
	}

    private OverlayAsset findSlide(String tag) {
        for (OverlayAsset slide : getOverlayAssets()) {
            if (slide.getTag().equals(tag)) {
                return slide;
            }
        }

        return null;
    }

    /**
     * Listeners are called in the order they were added, on the calling thread, which during auto
     * play is the timer thread.
     */
    private void notifySlide(OverlayAsset slide) {
        for (SlideChangeListener l : overlayListeners) {
            l.onSlideChanged(slide.getUri(), slide.getType());
        }
    }

    /**
     * Starts the timer to show the slides for auto play
     * @param visibleFlag the orientation flag of the slides to show
     */
    private void startTimer(boolean visibleFlag) {
        // start the timer
        SlideShowTimerTask tt = new SlideShowTimerTask(this, visibleFlag);
        // A new Timer is created on each start. Example: a 2 s auto start delay and a 3 s
        // transition give a first advance after 2000 ms and then one every 5000 ms.
        timer = new Timer();
        long autoStartDelay = (long) (getAutoStartDelay() * 1000.0);
        long period = (long) ((getAutoStartDelay() + getAutoTransitionDuration()) * 1000.0);
        timer.schedule(tt, autoStartDelay, period);
    }

    /**
     * Progresses to the next slide, unless the loop count has been reached.
     * @param visibleFlag the orientation flag of the slides to show
     */
    final void advanceSlide(boolean visibleFlag) {

        // getSlidesMatching returns a fresh list, so reversing it here leaves the overlay's own
        // asset list untouched.
        List<OverlayAsset> slides = getSlidesMatching(visibleFlag);
        if (!isReverseImageOrder()) {
            Collections.reverse(slides);
        }

        // Example with three slides and loopCount 2: calls notify slides 0, 1 and 2, wrap with
        // completedLoops 1, notify 0, 1 and 2 again, and the seventh call stops the timer. With
        // loopCount 0 or no matching slides, the first call stops it without notifying.
        if (completedLoops != getLoopCount() && !slides.isEmpty()) {
            // notify slide changes
            notifySlide(slides.get(slideIndex));

            slideIndex++;
            if (slideIndex == slides.size()) {
                slideIndex = 0;
                completedLoops++;
            }
        }
        else {
            // During auto play this runs on the timer's own thread; cancel lets the current run
            // finish and prevents further runs.
            stopTimer();
        }
    }

    /**
     * Returns the list of available slides matching the correct portrait/landscape flag.
     */
    private List<OverlayAsset> getSlidesMatching(boolean visibleFlag) {
        List<OverlayAsset> result = new ArrayList<OverlayAsset>();
        for (OverlayAsset s : getOverlayAssets()) {
            if (s.isLandscape() == visibleFlag) {
                result.add(s);
            }
        }

        return result;
    }

    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
        }
        // Clearing the field is what lets the timer == null check in applyState start a fresh
        // timer later.
        timer = null;
    }

    /**
     * Returns the layout
     * @param visibleFlag if true then the method returns the landscape layout, otherwise it returns the portrait layout
     * @returns the layout for the portrait or landscape view depending on the visibleFlag
     */
    public SlideShowLayout getLayout(boolean visibleFlag) {
        return visibleFlag ? landscapeLayout : portraitLayout;
    }

    public void addListener(SlideChangeListener l) {
        overlayListeners.add(l);
    }

    public void removeListener(SlideChangeListener l) {
        overlayListeners.remove(l);
    }

    public void selectSlide(int buttonIndex, boolean visibleFlag) {
        // change slide
        String tag = getLayout(visibleFlag).getButtonTarget(buttonIndex);
        // The target nextSlide advances as one auto-play step would, including the loop check that
        // may stop the timer; any other target is looked up as a slide tag.
        if (!tag.equals("nextSlide")) {
            // The next auto advance continues from the button's position in the filtered list, and
            // an unknown tag still moves the index.
            slideIndex = buttonIndex;
            OverlayAsset slide = findSlide(tag);
            if (slide != null) {
                notifySlide(slide);
            }
        }
        else {
            advanceSlide(visibleFlag);
        }
    }

    @Override
    public void applyState(ViewState state, boolean visible) {
        super.applyState(state, visible);
        // Auto play starts only when the overlay is activated on frame 0 with no timer running;
        // activation on another frame matches none of these branches.
        if ((state == ViewState.ContentActive) && (getCurrentFrame() == 0)) {
            // start timer if we are on the first slide and the timer has not yet started
            if (isAutoStart() && timer == null) {
                startTimer(visible);
            }
        }
        else if (state == ViewState.ContentVisible){
            // Visible but not active pauses auto play and keeps slideIndex and completedLoops, so
            // a later start continues from there.
            stopTimer();
        }
        else if (state == ViewState.ContentInvisible) {
            // Invisible also rewinds to the first slide and clears the pass count.
            stopTimer();
            slideIndex = 0;
            completedLoops = 0;
        }
    }

}
