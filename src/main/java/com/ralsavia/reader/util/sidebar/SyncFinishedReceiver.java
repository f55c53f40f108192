/*
 * On its broadcast, unregisters the host's bannerReceiver and then starts the intro flow.
 */
package com.ralsavia.reader.util.sidebar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class SyncFinishedReceiver extends BroadcastReceiver {
		
		final SidebarNavigationHelper This;
		
		SyncFinishedReceiver(SidebarNavigationHelper host) {
			This = host;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			This.unregister(This.bannerReceiver);
			This.startIntroFlow();
		}
	}
