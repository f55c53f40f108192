package com.ralsavia.reader.model.feed;

import com.ralsavia.reader.model.type.ItemType;

/**
 * One object of a panel manifest (see ItemList): its header ("testatina"), title, image and
 * alignment, type, uuid, url, details url ("url_de") and the premium and exclusive flags.
 */
public class ManifestSlide {

    private final String caption;
    private final String title;
    private final String imageUrl;
    private final String imageAlign;
    private final ItemType type;
    private final String uuid;
    private final String url;
    private final String clickUrl;
    private final boolean subscriptionRequired;
    private final boolean exclusive;

    /**
     * All values are stored as given. Nothing here checks them for null, so any string field may
     * be null.
     */
    public ManifestSlide(String caption, String title, String imageUrl, String imageAlign, ItemType type,
            String uuid, String url, String clickUrl, boolean subscriptionRequired, boolean exclusive) {
        this.caption = caption;
        this.title = title;
        this.imageUrl = imageUrl;
        this.imageAlign = imageAlign;
        this.type = type;
        this.uuid = uuid;
        this.url = url;
        this.clickUrl = clickUrl;
        this.subscriptionRequired = subscriptionRequired;
        this.exclusive = exclusive;
    }

    public String getCaption() {
        return caption;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * The image as a file name inside the slide's folder (the intro archive).
     */
    public String getImageName() {
        // Returns exactly the same string as getImageUrl. No file name is derived from the url.
        return imageUrl;
    }

    public String getImageAlign() {
        return imageAlign;
    }

    public ItemType getType() {
        return type;
    }

    public String getUuid() {
        return uuid;
    }

    public String getUrl() {
        return url;
    }

    /**
     * This is the details url ("url_de"), a separate value from getUrl.
     */
    public String getClickUrl() {
        return clickUrl;
    }

    public boolean isSubscriptionRequired() {
        return subscriptionRequired;
    }

    public boolean isExclusive() {
        return exclusive;
    }
}
