/*
 * Binding side of a folio; Folio defaults it to LEFT when unset.
 */
package com.ralsavia.reader.model.folio;

public enum BindingDirection {
    LEFT,
    RIGHT
}
