/*
 * Holds a video overlay's URI and playback options, either read from XML by the first constructor
 * or passed in directly to the second.
 */
package com.ralsavia.reader.model.folio;

import android.net.Uri;

import org.w3c.dom.Element;

/**
 * This class represents a overlay that plays a video.
 *
 */
public class VideoOverlayData extends Overlay {

    private final Uri videoUri;
    private final boolean playInContext;
    private final boolean showControlsByDefault;
    private final boolean hideWhenFinishedPlaying;
    private final boolean allowPause;

    public VideoOverlayData(FolioItem owner, Element dataElement) {
        super(owner, dataElement);
        String path = XmlParser.getStringValue(dataElement, "videoUrl", null, true);
        // The path is resolved through the owner's content stack with false. playInContext and
        // allowPause default to false, while showControlsByDefault and hideWhenFinishedPlaying
        // default to true.
        videoUri = owner.getContentStack().resolveUri(path, false);
        playInContext = XmlParser.getBooleanValue(dataElement, "playInContext", false, true);
        showControlsByDefault = XmlParser.getBooleanValue(dataElement, "showControlsByDefault", true, true);
        hideWhenFinishedPlaying = XmlParser.getBooleanValue(dataElement, "hideWhenFinishedPlaying", true, true);
        allowPause = XmlParser.getBooleanValue(dataElement, "allowPause", false, true);
    }

    public VideoOverlayData(FolioItem owner, Element dataElement, Uri videoUri, boolean playInContext, boolean showControlsByDefault, boolean hideWhenFinishedPlaying, boolean allowPause, boolean autoStart, float autoStartDelay) {
        super(owner, dataElement);

        // These inherited fields are assigned after super returns, so they replace any values set
        // there. The given URI is stored without being resolved.
        this.type = "video";

        this.videoUri = videoUri;
        this.playInContext = playInContext;
        this.showControlsByDefault = showControlsByDefault;
        this.hideWhenFinishedPlaying = hideWhenFinishedPlaying;
        this.allowPause = allowPause;
        this.autoStart = autoStart;
        this.autoStartDelay = autoStartDelay;
    }

    public Uri getVideoUri() {
        return videoUri;
    }

    public boolean isPlayInContext() {
        return playInContext;
    }

    public boolean isShowControlsByDefault() {
        return showControlsByDefault;
    }

    public boolean isHideWhenFinishedPlaying() {
        return hideWhenFinishedPlaying;
    }

    public boolean isAllowPause() {
        return allowPause;
    }
}
