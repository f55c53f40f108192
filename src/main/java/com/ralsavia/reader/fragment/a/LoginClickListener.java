/*
 * Starts a social login when the device is online, with the profile fragment receiving any
 * failure; when offline, it shows an alert instead.
 */
package com.ralsavia.reader.fragment.a;

import android.content.Context;
import android.view.View;

import com.ralsavia.android.mediaworld.R;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.share.ShareFailureListener;
import com.ralsavia.reader.util.PPUtilities;

class LoginClickListener implements View.OnClickListener {
	private final SocialProfileFragment parent;

	LoginClickListener(final SocialProfileFragment parent){
		super();
		this.parent = parent;
	}
	
	public void onClick(View v) {
		if (PPApplication.getInstance().isNetworkConnected()) {
			// The cast holds because SocialProfileFragment implements ShareFailureListener.
			parent.connector.login(v.getContext(), (ShareFailureListener) parent);
		} else { // no connection
			PPUtilities.showAlertMessage((Context) parent.getActivity(), R.string.fb_offline_message, R.string.ok);
		}
	}
	
}
