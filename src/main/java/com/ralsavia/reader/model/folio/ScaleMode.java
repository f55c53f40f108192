/*
 * Scaling modes; only ISOMORPHIC exists.
 */
package com.ralsavia.reader.model.folio;

public enum ScaleMode {
    ISOMORPHIC
}
