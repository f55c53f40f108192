/*
 * Smooth scrolling options; ContentStack defaults to NEVER when unset.
 */
package com.ralsavia.reader.model.folio;

public enum SmoothScrollMode {
    NEVER,
    LANDSCAPE,
    PORTRAIT,
    ALWAYS
}
