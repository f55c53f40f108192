package com.ralsavia.reader.fragment.contentbox;

/**
 * Receives the contents URL to prefetch.
 */
public interface PrefetchTarget {
    void onPrefetchUrl(String url);
}
