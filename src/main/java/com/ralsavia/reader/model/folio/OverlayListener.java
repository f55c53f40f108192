/*
 * Receives event types dispatched by an Overlay; dispatchEmptyEvent delivers null.
 */
package com.ralsavia.reader.model.folio;

public interface OverlayListener {
    void onEvent(String type);
}
