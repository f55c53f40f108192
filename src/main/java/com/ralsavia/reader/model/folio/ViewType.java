/*
 * Three view kinds: content, thumbnail and scrubber.
 */
package com.ralsavia.reader.model.folio;

public enum ViewType {
    CONTENT,
    THUMBNAIL,
    SCRUBBER
}
