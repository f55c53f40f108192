/*
 * Holds an audio overlay's settings read from XML: the raw audioUrl text and a background-play
 * flag that defaults to false. The playable path is resolved through the content stack only when
 * getAudioPath is called.
 */
package com.ralsavia.reader.model.folio;

import org.w3c.dom.Element;

/**
 * This class represents a overlay that plays audio.
 *
 */
public class AudioOverlayData extends Overlay {

    private final String audioUrl;
    private final boolean continuePlayingInBackground;

    public AudioOverlayData(FolioItem owner, Element dataElement) {
        super(owner, dataElement);
        this.audioUrl = XmlParser.getStringValue(dataElement, "audioUrl", null, true);
        this.continuePlayingInBackground = XmlParser.getBooleanValue(dataElement, "continuePlayingInBackground", false, true);
    }

    public String getAudioPath() {
        return getContentStack().resolveUri(audioUrl, false, 0).toString();
    }

    public boolean isContinuePlayingInBackground() {
        return continuePlayingInBackground;
    }

}
