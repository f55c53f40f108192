package com.ralsavia.reader;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.ralsavia.reader.service.LocalBinder;

/**
 * Callback triggered when the local service gets bound
 */
class AppServiceConnection
        implements ServiceConnection {

    final PPApplication application;

    /**
     * Constructor
     */
    AppServiceConnection(final PPApplication application) {
        this.application = application;
    }

    @Override
    public void onServiceConnected(final ComponentName className, final IBinder service) {
        // We've bound to LocalService, cast the IBinder and get
        // LocalService instance
        LocalBinder binder = (LocalBinder) service;
        // Stores the bound service in the application; it stays unset until the binding completes.
        application.debugOverlay = binder.getService();
    }

    @Override
    public void onServiceDisconnected(final ComponentName componentName) {
        // Nothing to do
    }

}
