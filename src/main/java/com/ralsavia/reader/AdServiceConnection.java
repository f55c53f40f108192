/*
 * Service connection that, on bind, takes the advertising manager from the AdBinder and stores it
 * in the static PPApplication.adCache. It then initializes that manager with the application, the
 * current activity and the configuration given at construction.
 */
package com.ralsavia.reader;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.ralsavia.reader.ads.AdBinder;
import com.ralsavia.reader.model.AppConfiguration;

/**
 * Callback triggered when ad manager gets bound
 */
class AdServiceConnection
        implements ServiceConnection {

    final PPApplication application;
    final AppConfiguration folio;


    /**
     * Constructor
     */
    AdServiceConnection(final PPApplication application, final AppConfiguration folio) {
        this.application = application;
        this.folio = folio;
    }

    @Override
    public void onServiceConnected(final ComponentName className, final IBinder service) {
        // The binder must be an AdBinder; any other type fails here with a ClassCastException.
        PPApplication.adCache = ((AdBinder) service).getAdvertisingManager();
        PPApplication.adCache.initialize(application, PPApplication.currentActivity, folio);
    }

    @Override
    public void onServiceDisconnected(final ComponentName componentName) {
        // Nothing to do
    }

}
