/*
 * Forwards a tap to the profile fragment's connect method, which logs out through its connector
 * using the tapped view's context.
 */
package com.ralsavia.reader.fragment.a;

import android.view.View;

class ConnectClickListener implements View.OnClickListener {
	private final SocialProfileFragment parent;

	ConnectClickListener(final SocialProfileFragment parent){
		super();
		this.parent = parent;
	}
	
	public void onClick(View v) {
		parent.connect(v.getContext());
	}

	
}
