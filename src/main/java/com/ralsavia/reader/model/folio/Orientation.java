package com.ralsavia.reader.model.folio;

/**
 * Folio uses PORTRAIT when the XML gives none, and ContentStack uses ALWAYS.
 */
public enum Orientation {
    PORTRAIT,    // portrait
    LANDSCAPE,    // landscape
    ALWAYS    // always
}
