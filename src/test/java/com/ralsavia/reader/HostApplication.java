package com.ralsavia.reader;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import org.robolectric.Robolectric;

/**
 * The app as Robolectric hosts it: PPApplication itself, with the system's part of bindService
 * played here (Robolectric creates no service on a bind): the app's own local service is created
 * and its binder handed to the connection, as Android does.
 */
public class HostApplication extends PPApplication {

	/** The configuration archive to use, written to the `plist` setting before the app starts. */
	public static String configurationUrl;

	@Override
	public void onCreate() {
		// a new process starts without the configuration (and its listeners) of the test before
		org.robolectric.util.ReflectionHelpers.setStaticField(com.ralsavia.reader.model.AppConfiguration.class, "instance", null);
		// nor the foreground activity, the opening flags and the local broadcast receivers
		PPApplication.currentActivity = null;
		PPApplication.adCache = null;
		PPApplication.appInitialized = false;
		PPApplication.openingIssue = false;
		PPApplication.urlOpening = false;
		org.robolectric.util.ReflectionHelpers.setStaticField(android.support.v4.content.LocalBroadcastManager.class, "mInstance", null);
		// Written before super.onCreate() because the app reads the setting as it starts; when no
		// test has called Launcher.serve, the setting is left as it is.
		if (configurationUrl != null) {
			getSharedPreferences("Ralsavia", MODE_PRIVATE).edit().putString("plist", configurationUrl).commit();
		}
		super.onCreate();
	}

	@Override
	public boolean bindService(final Intent intent, final ServiceConnection connection, int flags) {
		final ComponentName name = intent.getComponent();
		// Intents with no explicit component, or naming another package, go to Robolectric's own
		// bindService.
		if (name == null || !name.getPackageName().equals(getPackageName())) {
			return super.bindService(intent, connection, flags);
		}
		// Posted, so the connection hears of the service only after bindService has returned, as
		// with the system; it runs when the main looper is idled.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				try {
					@SuppressWarnings("unchecked")
					Class<? extends Service> cls = (Class<? extends Service>) Class.forName(name.getClassName());
					// Each bind builds and creates a fresh instance of the service.
					IBinder binder = Robolectric.buildService(cls, intent).create().get().onBind(intent);
					connection.onServiceConnected(name, binder);
				} catch (ClassNotFoundException e) {
					throw new IllegalStateException(e);
				}
			}
		});
		return true;
	}
}
