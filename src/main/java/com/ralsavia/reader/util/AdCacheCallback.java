/*
 * Callback interface that hands over an AdvertisingController through onAdCached.
 */
package com.ralsavia.reader.util;

import com.ralsavia.reader.ads.caching.AdvertisingController;

public interface AdCacheCallback {

    void onAdCached(AdvertisingController adCache);
}
