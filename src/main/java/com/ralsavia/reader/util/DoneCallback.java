/*
 * Single-method callback signalling that an operation has finished.
 */
package com.ralsavia.reader.util;

public interface DoneCallback {
    void onDone();
}
