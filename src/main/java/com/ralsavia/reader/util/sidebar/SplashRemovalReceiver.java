/*
 * On its broadcast, removes the splash from the drawer layout without any fade, but only while the
 * splash still exists and is attached.
 */
package com.ralsavia.reader.util.sidebar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;

import com.ralsavia.android.mediaworld.R;

class SplashRemovalReceiver extends BroadcastReceiver {
		
		final SidebarNavigationHelper This;
		
		SplashRemovalReceiver(SidebarNavigationHelper host) {
			This = host;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			FrameLayout splashLayout = (FrameLayout) This.drawerLayout.findViewById(R.id.home_sidebar_splash_layout);
				
			// If the splash is already gone, nothing happens and the host's firstContentReceiver
			// stays registered.
			if (splashLayout != null && splashLayout.getParent() != null) {
				This.unregister(This.firstContentReceiver);
				This.removeSplash(splashLayout);
			}
		}
	}
