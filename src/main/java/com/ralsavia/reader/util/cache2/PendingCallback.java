/*
 * Pairs a key with an ImageLoadListener so that invokeCallback can later tell the listener the key
 * is ready. Equality uses only the key, so two entries for one key with different listeners
 * compare equal.
 */
package com.ralsavia.reader.util.cache2;

import com.ralsavia.reader.util.cache.ImageLoadListener;

class PendingCallback {
    
    private final String key;
    private final ImageLoadListener callback;
    
    PendingCallback(String key, ImageLoadListener callback) {
        this.key = key;
        this.callback = callback;
    }
    
    public String getKey() {
        return key;
    }
    
    public ImageLoadListener getCallback() {
        return callback;
    }

    public void invokeCallback() {
        callback.onReady(key);
    }

    @Override
    public boolean equals(Object o) {
        PendingCallback other = (PendingCallback) o;
        return other.key.equals(this.key);
    }
}
