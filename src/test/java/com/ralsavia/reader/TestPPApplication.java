package com.ralsavia.reader;

import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.IBinder;

import com.ralsavia.reader.ads.caching.ADVCacheManager;

import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The application Robolectric runs in every test (it picks "Test" + the manifest's application
 * class). Robolectric answers bindService with a null binder unless told which one a service
 * returns, as the system would: here the advertising service answers with its own binder, so the
 * app binds it as on a device.
 */
public class TestPPApplication extends PPApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        ADVCacheManager advertising = new ADVCacheManager();
        ReflectionHelpers.callInstanceMethod(ContextWrapper.class, advertising, "attachBaseContext",
                ClassParameter.from(Context.class, this));
        IBinder binder = advertising.onBind(new Intent(this, ADVCacheManager.class));
        Shadows.shadowOf(this).setComponentNameAndServiceForBindService(
                new ComponentName(this, ADVCacheManager.class), binder);
    }
}
