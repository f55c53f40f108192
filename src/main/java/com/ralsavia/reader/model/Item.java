package com.ralsavia.reader.model;

/**
 * One image of a gallery post: its url and the size name it was picked at ("large", "medium",
 * "small", "thumbnail").
 */
public class Item {

    final GalleryPosts owner;
    private final String urlType;
    private final String url;

    /**
     * Only code in the model package can build items, and owner links each image to its
     * GalleryPosts.
     */
    Item(GalleryPosts owner, String urlType, String url) {
        this.owner = owner;
        this.urlType = urlType;
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public String getUrlType() {
        return urlType;
    }
}
