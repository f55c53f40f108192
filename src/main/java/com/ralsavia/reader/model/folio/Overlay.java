/*
 * Models an interactive page overlay. The constructor reads id, type and bounds, and from <data>
 * it reads auto-start settings, transition duration, scaling mode, assets, thumbnails and event
 * bindings; create picks the subclass from the type attribute. At runtime applyState drives the
 * overlay: entering ContentActive schedules an auto-start on the main thread when at frame 0 and
 * runs any enterview action, and any other state stops it. Every state change is also forwarded to
 * the bound actions. setFrame reports progress to frame listeners and re-arms auto-start when the
 * frame returns to 0, while play and stop inform state listeners.
 */
package com.ralsavia.reader.model.folio;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ralsavia.reader.model.markup.action.ActionData;
import com.ralsavia.reader.model.widget.WidgetOverlay;
import com.ralsavia.reader.util.DebugUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import junit.framework.Assert;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Overlay extends FolioItem {

    /**
     * Index of the frame shown. It starts at 0, the frame at which auto-start is scheduled.
     */
    private int currentFrame = 0;
    /**
     * Once true, setFrame notifies listeners even when the frame index is unchanged;
     * setRendered(false) restores notification on change only.
     */
    private boolean rendered;

    /**
     * The listener lists are plain ArrayLists iterated directly, so a callback must not add or
     * remove listeners of the list being notified. A listener added twice is notified twice.
     */
    private final List<PlayerCallback> stateListeners = new ArrayList<PlayerCallback>();
    private final List<OverlayProgressListener> frameListeners =
            new ArrayList<OverlayProgressListener>();
    private final List<OverlayListener> eventListeners = new ArrayList<OverlayListener>();


    private boolean playing = false;

    protected String type;

    /**
     * Last state applied. It is null until the first applyState, so the first call with a non-null
     * state always acts.
     */
    private ViewState state;
    private final Rect portraitBounds;
    private final Rect landscapeBounds;

    // For auto start
    protected boolean autoStart;
    protected double autoStartDelay;

    private double transitionDuration;
    private ScaleMode scalingBehavior;
    private List<OverlayAsset> overlayAssets;
    private List<OverlayAsset> thumbnails;
    private String matchTarget;
    private String matchValue;
    /**
     * Keyed by the onevent name attribute. It is null when no binding produced an action, so
     * callers must check for null.
     */
    private Map<String, ActionData> actions;

    public Overlay(FolioItem parent, Element overlayNode) {
        super(parent, overlayNode);

        // getAttribute returns an empty string, not null, when the attribute is missing, so itemId
        // and type are never null.
        this.itemId = overlayNode.getAttribute("id");

        this.type = overlayNode.getAttribute("type");

        Log.d("Ralsavia",
                  String.format("OverlayData - %s/%s", this.type, this.itemId));

        // Only the first portraitBounds found at any depth is used, in document order;
        // landscapeBounds is found the same way.
        Element portraitBoundsNode = (Element) overlayNode.getElementsByTagName(
                                     "portraitBounds").item(0);
        this.portraitBounds = XmlParser.getRect(portraitBoundsNode);

        Element landscapeBoundsNode = (Element) overlayNode.getElementsByTagName(
                                      "landscapeBounds").item(0);
        this.landscapeBounds = XmlParser.getRect(landscapeBoundsNode);

        Element dataNode = (Element) overlayNode.getElementsByTagName("data").item(0);
        // Without a <data> element, the settings, assets, thumbnails and actions all keep their
        // Java defaults of false, 0 or null.
        if (dataNode != null) {
            // autoStart and autoStartDelay are looked up on the overlay element itself; the
            // remaining settings come from <data>.
            autoStart = XmlParser.getBooleanValue(overlayNode, "autoStart", false, true);
            autoStartDelay = XmlParser.getDoubleValue(overlayNode, "autoStartDelay", 0.0, true);
            transitionDuration = XmlParser.getDoubleValue(dataNode,
                    "stateTransitionDuration", 0.0, true);
            scalingBehavior = (ScaleMode) XmlParser.getEnumValue(dataNode, "scalingBehavior",
                    ScaleMode.ISOMORPHIC, ScaleMode.class, true);

            NodeList overlayAssetList = dataNode.getElementsByTagName("overlayAsset");
            // overlayAssets stays null when there are no overlayAsset elements, and thumbnails
            // below does the same.
            if (overlayAssetList.getLength() > 0) {
                // clockwise defaults to true and keeps document order. When it is false, each
                // asset is inserted at index 0, so A, B, C become C, B, A.
                boolean isClockwised = XmlParser.getBooleanAttribute(dataNode, "clockwise", true);
                overlayAssets = new ArrayList<OverlayAsset>();
                for (int i = 0; i < overlayAssetList.getLength(); i++) {
                    Element overlayAssetNode = (Element) overlayAssetList.item(i);
                    OverlayAsset overlayAsset = new OverlayAsset(this, overlayAssetNode);
                    if (isClockwised) {
                        overlayAssets.add(overlayAsset);
                    } else {
                        overlayAssets.add(0, overlayAsset);
                    }
                }
            }

            // Read thumbnails
            NodeList assetList = dataNode.getElementsByTagName("pdfThumbnail");
            if (assetList.getLength() > 0) {
                thumbnails = new ArrayList<OverlayAsset>();
                for (int i = 0; i < assetList.getLength(); i++) {
                    Element assetNode = (Element) assetList.item(i);
                    OverlayAsset overlayAsset = new OverlayAsset(this, assetNode);
                    thumbnails.add(overlayAsset);
                }
            }

            // Handle bindings
            NodeList bindingsList = dataNode.getElementsByTagName("bindings");
            if (bindingsList.getLength() > 0) {
                // Only the first <bindings> in document order is examined. If it is nested deeper
                // than <data>, all bindings are skipped, even a later direct child.
                Element bindingsNode = (Element) bindingsList.item(0);

                // Only <bindings> that are direct children of <data> are considered
                if (bindingsNode.getParentNode() == dataNode) {

                    NodeList matchList = bindingsNode.getElementsByTagName("match");
                    checkAssert(matchList.getLength() <= 1, "OverlayData - there should be at " +
                            "most a single <match> element, we found " + matchList.getLength());
                    if (matchList.getLength() > 0) {
                        Element matchNode = (Element) matchList.item(0);
                        String attribute = matchNode.getAttribute("attr");
                        checkAssert(attribute.equals("state"), "");
                        if (attribute.equals("state")) {
                            this.matchTarget = matchNode.getAttribute("target");
                            this.matchValue = matchNode.getAttribute("value");

                            // junit assertTrue throws an Error on failure, and the catch
                            // (Exception) in create does not intercept it.
                            Assert.assertTrue("OverlayData - match target cannot be empty",
                                    !XmlParser.isBlank(matchTarget));
                            Assert.assertTrue("OverlayData - match state cannot be empty",
                                    !XmlParser.isBlank(matchValue));

                            Assert.assertTrue("OverlayData - unsupported selector",
                                    matchNode.getAttribute("set").equals("selected"));
                            Assert.assertTrue("OverlayData - unsupported selector",
                                    matchNode.getAttribute("to").equals("true"));
                            Assert.assertTrue("OverlayData - unsupported selector",
                                    matchNode.getAttribute("else").equals("false"));
                        }
                    }

                    this.actions = new HashMap<String, ActionData>();
                    NodeList onEventsList = bindingsNode.getElementsByTagName("onevent");
                    for (int i = 0; i < onEventsList.getLength(); i++) {

                        Element onEventNode = (Element) onEventsList.item(i);
                        String eventName = onEventNode.getAttribute("name");

                        DebugUtils.assertTrueWithMessage(eventName.equals("click") ||
                                        eventName.equals("enterview") || eventName.equals("doubleclick"),
                                "<onevent type='" + eventName + "' /> is not recognized");

                        // actiongroup elements are listed before all action elements and only the
                        // first entry is used, so an actiongroup takes precedence over any action.
                        List<Element> actionList = collectElements(
                                onEventNode.getElementsByTagName("actiongroup"),
                                onEventNode.getElementsByTagName("action"));

                        Element actionNode = null;
                        // An onevent with neither element leaves the list empty. get(0) then
                        // throws, the exception is swallowed, and the event is skipped.
                        try { actionNode = actionList.get(0); } catch (Exception e) { }
                        if (actionNode != null) {
                            ActionData action = ActionData.create(this, actionNode);
                            if (action != null) {
                                // A repeated event name replaces the earlier action in the map.
                                actions.put(eventName, action);
                            }
                        }
                    }

                    if (actions.size() < 1) {
                        actions = null;
                    }
                }
            }
         }
    }

    /**
     * Returns the subclass that matches the type attribute; an unknown type falls back to a plain
     * Overlay after the DebugUtils check. Any Exception during construction is logged and yields
     * null, so callers must handle null.
     */
    public static Overlay create(FolioItem parent, Element overlayNode) {
        Overlay overlay = null;
        try {

            String type = overlayNode.getAttribute("type");

            if (type.equals("button")) {
                overlay = new ButtonOverlayData(parent, overlayNode);
            } else if (type.equals("hyperlink")) {
                overlay = new ButtonData(parent, overlayNode);
            } else if (type.equals("webview")) {
                overlay = WidgetOverlay.createOverlay(parent, overlayNode);
            } else if (type.equals("slideshow")) {
                overlay = new SlideShowOverlayData(parent, overlayNode);
            } else if (type.equals("video")) {
                overlay = new VideoOverlayData(parent, overlayNode);
            } else if (type.equals("audio")) {
                overlay = new AudioOverlayData(parent, overlayNode);
            } else if (type.equals("360")) {
                overlay = new ThreeSixtyOverlayData(parent, overlayNode);
            } else if (type.equals("image")) {
                overlay = new ItemData(parent, overlayNode);
            } else if (type.equals("imagepan")) {
                overlay = new ViewportData(parent, overlayNode);
            } else if (type.equals("panorama")) {
                overlay = new PanoramaOverlay(parent, overlayNode);
            } else if (type.equals("container")) {
                overlay = new ContainerOverlayData(parent, overlayNode);
            } else {
                DebugUtils.assertTrueWithMessage(false, String.format(
                    "OverlayData.Create - unknown overlay type '%s' was ignored", type));
                overlay = new Overlay(parent, overlayNode);
            }
        } catch (Exception e) {
            Log.e("Ralsavia", String.format(
                "OverlayData - can't create overlay from %s, message: ", overlayNode.getTagName()),
                e);
        }
        return overlay;
    }

    /**
     * Concatenates both node lists in order, casting every node to Element.
     */
    private List<Element> collectElements(NodeList list1, NodeList list2) {
        List<Element> list = new ArrayList<Element>();
        for (int i = 0; i < list1.getLength(); i++) {
            list.add((Element) list1.item(i));
        }
        for (int i = 0; i < list2.getLength(); i++) {
            list.add((Element) list2.item(i));
        }
        return list;
    }

    /**
     * Each call posts a separate runnable, so several calls before play runs queue several starts.
     * postDelayed reads the delay as milliseconds, and the cast drops any fraction, so 250.7
     * becomes 250.
     */
    private void scheduleAutoStart() {
        // An overlay is auto-started when told so
        if (autoStart && !playing) {
            new Handler(Looper.getMainLooper())
                .postDelayed(
                    new OverlayAutoStarter(this), (long) autoStartDelay);
        }
    }

    /**
     * Receives the transition progress that setFrame passes.
     */
    private void notifyFrameChanged(Overlay origin, double currentFrame) {
        for (OverlayProgressListener listener : frameListeners) {
            listener.onProgress(origin, currentFrame);
        }
    }

    private void stop() {
        playing = false;
        for (PlayerCallback stateListener : stateListeners) {
            stateListener.onStop();
        }
    }

    /**
     * Sets playing and notifies state listeners in registration order. setPlaying changes the flag
     * without any notification.
     */
    public void play() {
        playing = true;
        for (PlayerCallback stateListener : stateListeners) {
            stateListener.onPlay();
        }
    }


    /**
     * Listeners receive a null type.
     */
    protected void dispatchEmptyEvent() {
        dispatchEvent(null);
    }

    // Property getters and setters

    public double getTransitionDuration() {
        return transitionDuration;
    }

    public Map<String, ActionData> getActions() {
        return actions;
    }

    /**
     * Set the current frame index and the normalized progress along current transition
     */
    public void setFrame(int value, double transProgress) {
        // Example: with rendered false and currentFrame 0, setFrame(0, p) does nothing.
        // setFrame(1, p) notifies and sets rendered, and from then on setFrame(1, p) notifies
        // again.
        if ((value != currentFrame) || rendered) {
            this.currentFrame = value;
            this.rendered = true;
            this.notifyFrameChanged(this, transProgress);
            // Automatically schedule a restart for this overlay
            if ((this.currentFrame == 0) && (state == ViewState.ContentActive)) {
                scheduleAutoStart();
            }
        }
    }

    public void addEventListener(OverlayListener listener) {
        eventListeners.add(listener);
    }

    public void addStateListener(PlayerCallback listener) {
        stateListeners.add(listener);
    }

    public void addFrameListener(OverlayProgressListener listener) {
        frameListeners.add(listener);
    }

    @Override
    public void applyState(ViewState rendRequest, boolean performShutdown) {
        // A repeat of the current state is ignored, so the enterview action runs once per entry
        // into ContentActive.
        if (this.state != rendRequest) {
            // state is set before super.applyState and the handling below, so getContentState
            // already reports the new state while they run.
            this.state = rendRequest;
            super.applyState(rendRequest, performShutdown);
            // We dispatch an enterview event if the overlay is brought in view
            if (rendRequest == ViewState.ContentActive) {
                if (currentFrame == 0) {
                    scheduleAutoStart();
                }
                if (actions != null && actions.containsKey("enterview")) {
                    ActionData action = actions.get("enterview");
                    Log.d("Ralsavia",
                        String.format("OverlayView.SetRenderingMode - performing enterview action: %s", action));
                    action.doAction();
                }
            } else {
                // Every other state notifies the listeners through onStop.
                stop();
            }
            // Every state change, ContentActive or not, is also passed to each bound action.
            if (actions != null) {
                for (ActionData action : actions.values()) {
                    action.applyState(rendRequest, performShutdown);
                }
            }
        }
    }

    public void removeEventListener(OverlayListener listener) {
        eventListeners.remove(listener);
    }

    public void removeStateListener(PlayerCallback listener) {
        stateListeners.remove(listener);
    }

    public void removeFrameListener(OverlayProgressListener listener) {
        frameListeners.remove(listener);
    }

    protected void dispatchEvent(String type) {
        // Listeners are called in registration order with the same type string.
        for (OverlayListener listener : eventListeners) {
            listener.onEvent(type);
        }
    }

    public void setPlaying(boolean value) {
        this.playing = value;
    }

    public Rect getBounds(boolean bndLandscape) {
        // Falls back to a new empty Rect when no bounds were parsed. getPortraitBounds and
        // getLandscapeBounds return the field as it is.
        return bndLandscape ? (this.landscapeBounds != null ? this.landscapeBounds : new Rect())
                            : (this.portraitBounds  != null ? this.portraitBounds  : new Rect());
    }

    public void setRendered(boolean rendered) {
        this.rendered = rendered;
    }

    public double getAutoStartDelay() {
        return autoStartDelay;
    }

    public List<OverlayAsset> getThumbnails() {
        return thumbnails;
    }

    public boolean isAutoStart() {
        return autoStart;
    }

    public boolean isPlaying() {
        return playing;
    }

    public String getMatchTarget() {
        return matchTarget;
    }

    public String getMatchValue() {
        return matchValue;
    }

    public String getType() {
        return type;
    }

    public Rect getPortraitBounds() {
        return portraitBounds;
    }

    public Rect getLandscapeBounds() {
        return landscapeBounds;
    }

    public List<OverlayAsset> getOverlayAssets() {
        return overlayAssets;
    }

    public int getCurrentFrame() {
        return currentFrame;
    }

    public ViewState getContentState() {
        return state;
    }
}
