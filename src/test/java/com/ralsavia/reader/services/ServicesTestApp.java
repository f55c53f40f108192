package com.ralsavia.reader.services;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.ads.caching.ADVCacheManager;

import org.robolectric.Robolectric;

/**
 * The app, with its advertising service answering the bind the app makes when it starts, as the
 * system would (Robolectric binds to nothing by itself).
 */
public class ServicesTestApp extends PPApplication {

    @Override
    public void onCreate() {
        ADVCacheManager service = Robolectric.buildService(ADVCacheManager.class).get();
        shadowOf(this).setComponentNameAndServiceForBindService(new ComponentName(this, ADVCacheManager.class),
                service.onBind(new Intent(this, ADVCacheManager.class)));
        super.onCreate();
    }
}
