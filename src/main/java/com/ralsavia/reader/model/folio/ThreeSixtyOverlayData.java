/*
 * Plays a 360 overlay as a sequence of the assets that match the current orientation. On
 * activation, applyState resets the frame and loop indexes, records the start time and schedules a
 * Timer that calls tick through ThreeSixtyTimerTask; on invisibility it cancels the timer and
 * rewinds. tick works out the frame from elapsed wall-clock time rather than by counting runs,
 * then wraps or stops at the end depending on the loop and circular flags. setFrameIndex and
 * setLoopIndex dispatch an event only when their value changes.
 */
package com.ralsavia.reader.model.folio;

import com.ralsavia.reader.util.DebugUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.w3c.dom.Element;

public class ThreeSixtyOverlayData extends Overlay {

    private final double framesPerSecond;
    private int loopCount;
    private final boolean tapEnabled;
    private final boolean swipeEnabled;
    private final boolean circularViewEnabled;
    private final boolean autoPlayStopAtLast;

    private Timer timer;
    /**
     * Start time for the elapsed-time frame calculation; -1 tells tick to restart the clock on its
     * next playing, active run.
     */
    private long lastTickTime;
    private int frameIndex = 0;
    /**
     * Orientation stored by applyState; getFrameCount filters the assets by it, with true
     * selecting landscape.
     */
    private boolean visibleFlag;
    private int loopIndex = 0;

    public ThreeSixtyOverlayData(FolioItem owner, Element dataElement) {
        super(owner, dataElement);
        this.framesPerSecond = XmlParser.getDoubleValue(dataElement, "framesPerSecond", 0.0, true);
        this.loopCount = XmlParser.getIntValue(dataElement, "loopCount", 0, true);
        this.tapEnabled = XmlParser.getBooleanValue(dataElement, "tapEnabled", false, true);
        this.swipeEnabled = XmlParser.getBooleanValue(dataElement, "swipeEnabled", false, true);
        this.circularViewEnabled = XmlParser.getBooleanValue(dataElement, "circularViewEnabled", false, true);
        this.autoPlayStopAtLast = XmlParser.getBooleanAttribute(dataElement, "autoPlayStopAtLast", false);
    }

    final void tick() {
        if (isPlaying() && (getContentState() == ViewState.ContentActive)) {

            if (lastTickTime == -1) {
                lastTickTime = System.currentTimeMillis();
            }

            // Example at 12 frames per second: 2500 ms elapsed gives frame 30, which with 12
            // frames is loop 2, frame 6.
            long exTime = System.currentTimeMillis() - lastTickTime;
            int frame = (int) ((float)exTime / 1000.0f * (float) getFramesPerSecond());

            if (frame < getFrameCount() || getFrameCount() == 0) {
                setFrameIndex(frame);
            }
            else {

                // getFrameCount is above zero here, because a zero count takes the branch above,
                // frame must be at least getFrameCount to reach this branch and is never negative.
                int loop = frame / getFrameCount();
                // frame becomes the position within the current pass. The check below stops at the
                // first wrap if autoPlayStopAtLast is set or circular view is off; otherwise it
                // stops once loop reaches loopCount, where 0 stops at the first wrap and -1 never
                // stops.
                frame = frame % getFrameCount();

                // Stopping sets loopCount to 0, pins the last frame,
                // and cancels the timer.
                if (isAutoPlayStopAtLast() || (getLoopCount() != -1 && loop >= getLoopCount()) || !isCircularViewEnabled()) {
                    setLoopCount(0);
                    setFrameIndex(getFrameCount() - 1);
                    setPlaying(false);
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                }
                else {
                    // Continuing keeps lastTickTime, so frames stay tied to the original start
                    // time across passes.
                    setLoopIndex(loop);
                    setFrameIndex(frame);
                }
            }
        }
        else {
            // While paused or not active, the clock is cleared, so the next playing, active tick
            // counts from frame 0 again.
            lastTickTime = -1;
        }
    }

    private void setLoopCount(int i) {
        loopCount = i;
    }

    public double getFramesPerSecond() {
        return framesPerSecond;
    }

    public void setFrameIndex(int frameIndex) {
        if (this.frameIndex != frameIndex) {
            // Keeps the index between 0 and count minus 1; with zero frames, min gives -1 and max
            // lifts it to 0.
            this.frameIndex = Math.max(0, Math.min(frameIndex, getFrameCount() -1));

            dispatchEmptyEvent();
        }
    }

    public int getLoopCount() {
        return loopCount;
    }

    public void setLoopIndex(int loopIndex) {
        if (this.loopIndex != loopIndex) {
            this.loopIndex = loopIndex;

            dispatchEmptyEvent();
        }
    }

    public boolean isTapEnabled() {
        return tapEnabled;
    }

    public boolean isSwipeEnabled() {
        return swipeEnabled;
    }

    public boolean isCircularViewEnabled() {
        return circularViewEnabled;
    }

    public boolean isAutoPlayStopAtLast() {
        return autoPlayStopAtLast;
    }

    public int getFrameCount() {
        List<OverlayAsset> list = getOverlayAssets();
        if (list != null) {
            return filterSlides(list, visibleFlag).size();
        }
        return 0;
    }

    private List<OverlayAsset> filterSlides(List<OverlayAsset> slides, boolean visibleFlag) {
        List<OverlayAsset> filteredSlides = new ArrayList<OverlayAsset>();

        for (OverlayAsset a : slides) {
            if (a.isLandscape() == visibleFlag) {
                filteredSlides.add(a);
            }
        }
        return filteredSlides;
    }

    @Override
    public void applyState(ViewState newState, boolean visible) {
        // A repeat of the same state and orientation is only logged, so a running timer is not
        // rescheduled.
        if ((getContentState() == newState) && this.visibleFlag == visible) {
            DebugUtils.debugLog("FolioReader", String.format("ThreesixtyOverlayData.SetRenderingMode - id: %s, duplicate calls", itemId));
        }
        else {
            super.applyState(newState, visible);
            // Stored before getFrameCount below, so the count uses the new orientation.
            this.visibleFlag = visible;
            if (newState == ViewState.ContentActive) {
                if (timer == null && getFrameCount() > 0) {
                    frameIndex = 0;
                    loopIndex = 1;

                    lastTickTime = System.currentTimeMillis();
                    timer = new Timer();

                    // At 0 frames per second the division gives infinity, which the cast turns
                    // into Long.MAX_VALUE; the first run is put off as far as the Timer takes, so
                    // the task never fires.
                    long period = (long) (1000.0 / getFramesPerSecond());
                    // Example: 24 frames per second gives 1000 / 24 = 41.67, cast to a 41 ms
                    // period.
                    ThreeSixtyTimerTask tt = new ThreeSixtyTimerTask(this);
                    timer.schedule(tt, Math.min(period, Long.MAX_VALUE / 2), period);
                }


            }
            else if (newState == ViewState.ContentInvisible) {
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                // Rewinds so the next activation starts from the first frame; lastTickTime is
                // reset by that activation.
                frameIndex = 0;
                loopIndex = 1;
            }
        }
    }

    public int getFrameIndex() {
        return frameIndex;
    }

}
