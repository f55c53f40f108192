/*
 * Three snap options: NONE, SNAP and Direction.
 */
package com.ralsavia.reader.model.folio;

public enum SnapMode {
    NONE,
    SNAP,
    Direction
}
