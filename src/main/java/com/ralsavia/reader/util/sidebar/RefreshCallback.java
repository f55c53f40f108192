/*
 * Result listener that reacts only to error text: it ignores the text and shows the host's
 * missing-section message.
 */
package com.ralsavia.reader.util.sidebar;

import com.ralsavia.reader.util.EmptyResultListener;

class RefreshCallback extends EmptyResultListener {
	final SidebarNavigationHelper This;

	RefreshCallback(SidebarNavigationHelper host) {
		This = host;
	}

	@Override
	public void onErrorText(String message) {
		This.showMissingSectionMessage();
	}
}
