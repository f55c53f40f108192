/*
 * Two execution modes: parallel, or in sequence.
 */
package com.ralsavia.reader.model.folio;

public enum ExecutionMode {
    PARALLEL,
    SEQUENCE
}
