/*
 * Reads a page's descriptive data. The first <metadata> descendant supplies title, description,
 * kicker, author and intents, which default to null. It also supplies the advertisement, audio,
 * video, slideshow and hide-from-TOC flags, which default to false. Portrait and landscape bounds
 * come from matching descendants of the page element itself. Every field is final and set once in
 * the constructor.
 */
package com.ralsavia.reader.model.folio;

import android.graphics.Rect;

import org.w3c.dom.Element;

public class PageMetadata extends FolioItem {

    private final String title;
    private final String description;
    private final String kicker;
    private final String author;
    private final boolean advertisement;
    private final boolean hasAudio;
    private final boolean hasVideo;
    private final boolean hasSlideshow;
    private final String intents;
    private final boolean hideFromToc;

    private final Rect portraitBounds;
    private final Rect landscapeBounds;

    public PageMetadata(ContentStack contentStack, Element pageMetadataNode) {
        super(contentStack, pageMetadataNode);

        // getElementsByTagName searches every depth, so the first <metadata> in document order is
        // used.
        Element metadataNode = (Element) pageMetadataNode.getElementsByTagName("metadata").item(0);
        this.title = XmlParser.getStringValue(metadataNode, "title", null, true);
        this.description = XmlParser.getStringValue(metadataNode, "description", null, true);
        this.kicker = XmlParser.getStringValue(metadataNode, "kicker", null, true);
        this.author = XmlParser.getStringValue(metadataNode, "author", null, true);
        this.advertisement = XmlParser.getBooleanValue(metadataNode, "isAdvertisement", false, true);
        this.hasAudio = XmlParser.getBooleanValue(metadataNode, "hasAudio", false, true);
        this.hasVideo = XmlParser.getBooleanValue(metadataNode, "hasVideo", false, true);
        this.hasSlideshow = XmlParser.getBooleanValue(metadataNode, "hasSlideshow", false, true);
        this.intents = XmlParser.getStringValue(metadataNode, "intents", null, true);
        this.hideFromToc = XmlParser.getBooleanValue(metadataNode, "hideFromTOC", false, true);

        // Bounds are looked up under the page element rather than under <metadata>, at any depth,
        // so the first one in document order wins.
        Element portraitBoundsNode = (Element) pageMetadataNode.getElementsByTagName(
                "portraitBounds").item(0);
        this.portraitBounds = XmlParser.getRect(portraitBoundsNode);

        Element landscapeBoundsNode = (Element) pageMetadataNode.getElementsByTagName(
                "landscapeBounds").item(0);
        this.landscapeBounds = XmlParser.getRect(landscapeBoundsNode);
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getKicker() {
        return kicker;
    }

    public String getAuthor() {
        return author;
    }

    public boolean isHideFromToc() {
        return hideFromToc;
    }

    public Rect getPortraitBounds() {
        return portraitBounds;
    }

    public Rect getLandscapeBounds() {
        return landscapeBounds;
    }

}
