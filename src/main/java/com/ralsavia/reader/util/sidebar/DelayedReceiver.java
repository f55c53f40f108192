/*
 * On its broadcast, unregisters the host's globalTimeoutReceiver and, one second later, asks the
 * host to show the splash.
 */
package com.ralsavia.reader.util.sidebar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

class DelayedReceiver extends BroadcastReceiver {
	final SidebarNavigationHelper This;

	DelayedReceiver(SidebarNavigationHelper host) {
		This = host;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		This.unregister(This.globalTimeoutReceiver);
		// The Handler is bound to the looper of the thread running onReceive, so the splash is
		// shown on that thread.
		new Handler().postDelayed(new DelayedRunnable(this), 1000);
	}
}
