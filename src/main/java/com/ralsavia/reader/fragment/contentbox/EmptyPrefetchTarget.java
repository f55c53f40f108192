package com.ralsavia.reader.fragment.contentbox;

/**
 * Prefetch target used when the parent fragment does not prefetch contents.
 */
public class EmptyPrefetchTarget implements PrefetchTarget {

    @Override
    public void onPrefetchUrl(String url) {
        // do nothing
    }
}
