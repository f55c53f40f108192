/*
 * View states that FolioItem.applyState passes down the item tree.
 */
package com.ralsavia.reader.model.folio;

public enum ViewState {
    None,
    ContentActive,
    ContentVisible,
    ContentInvisible,
    ThumbnailVisible,
    ThumbnailInvisible,
    ScrubberVisible,
    ScrubberInvisible
}
