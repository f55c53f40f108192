package com.ralsavia.reader.model.type;

/**
 * This enumeration represents the type of a feed.
 */
public enum ItemType {

    /**
     * Gallery type.
     */
    GALLERY,

    /**
     * Simple news link type.
     */
    NEWSLINK,

    /**
     * Generic type of story.
     */
    GENERIC,

    /**
     * Issue preview type of story.
     */
    ISSUE_PREVIEW,

    /**
     * Video type of story.
     */
    VIDEO,

    /**
     * Spotlights type of story.
     */
    SPOTLIGHTS,

    /**
     * Photo type of story.
     */
    PHOTO,

    /**
     * Vertical story type.
     */
    VERTICAL_STORY,

    /**
     * Story type.
     */
    STORY,

    /**
     * Placeholder type of story.
     */
    PLACEHOLDER,

    /**
     * Folio type of story.
     */
    FOLIO,

    /**
     * Infographic type of story.
     */
    INFOGRAPHIC,

    /**
     * Banner type of story.
     */
    BANNER
}
