/*
 * On its broadcast, unregisters the host's introReceiver and then asks the host to open the intro.
 */
package com.ralsavia.reader.util.sidebar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ReadyReceiver extends BroadcastReceiver {
		
		final SidebarNavigationHelper This;
		
		ReadyReceiver(SidebarNavigationHelper host) {
			This = host;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			This.unregister(This.introReceiver);
			This.openIntro();
		}
	}
