/*
 * Interface through which reader code reaches application-level services. These are downloads, the
 * home style, string preferences, billing products, notifications, the ad cache, Samsung billing,
 * and the registration of state and download listeners.
 */
package com.ralsavia.reader;

import com.ralsavia.reader.billing.samsung.SamsungBilling;
import com.ralsavia.reader.billing.samsung.model.PanelInfo;
import com.ralsavia.reader.ads.caching.AdvertisingController;
import com.ralsavia.reader.util.HomeStyle;
import com.ralsavia.reader.util.NotificationHelper;
import com.ralsavia.reader.util.StringCallback;
import com.ralsavia.reader.util.home.ListCallback;
import com.ralsavia.reader.util.download.DownloadManager;

import java.util.List;

/**
 * Bridge interface from the <b>reader</b> module to application-level
 * services
 *
 */
public interface ReaderHost {

    DownloadManager getDownloadManager();

    HomeStyle getHomeStyle();

    /**
     * Unlike getPreference, the name indicates a fallback value, but what that fallback is depends
     * on the implementation.
     */
    String getPreferenceOrDefault(String key);

    void putPreference(String pref, String value);

    void setProducts(List<PanelInfo> products);

    void addStateListener(StringCallback addStateChangeListener);

    void addDownloadListener(ListCallback addDownloadListener);

    NotificationHelper getNotificationHelper();

    AdvertisingController getAdCache();

    String getPreference(String pref);

    SamsungBilling getSamsungBilling();


    /**
     * Counterpart of addDownloadListener, taking the same ListCallback type.
     */
    void removeDownloadListener(ListCallback downloadListener);

    /**
     * Counterpart of addStateListener, taking the same StringCallback type.
     */
    void removeStateListener(StringCallback stateListener);
}
