/*
 * States of a load: needs loading, loading, loaded, or failed.
 */
package com.ralsavia.reader.model;

public enum LoadState {
    NEEDSLOADING,
    LOADING,
    LOADED,
    ERROR
}
