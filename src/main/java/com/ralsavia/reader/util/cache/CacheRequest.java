/*
 * Immutable description of one server request: URL, cache key, edition and listener.
 * RequestEnqueuer adds it to ResourceCache.requests and RequestQueueWorker takes it off for
 * processServerRequest. With no equals override, the duplicate check when enqueuing compares
 * identity.
 */
package com.ralsavia.reader.util.cache;

import com.ralsavia.reader.model.cache.Issue;

class CacheRequest {
    
    private final String url;
    private final String cacheKey;
    private final Issue edition;
    private final ImageLoadListener listener;

    CacheRequest(final String url, final String cacheKey, final Issue edition, ImageLoadListener listener) {
        super();
        this.url = url;
        this.cacheKey = cacheKey;
        this.edition = edition;
        this.listener = listener;
    }
    
    public String getUrl() {
        return url;
    }
    
    public String getCacheKey() {
        return cacheKey;
    }
    
    public Issue getEdition() {
        return edition;
    }
    
    public ImageLoadListener getListener() {
        return listener;
    }
    
}
