/*
 * Bridge command that clears the current user on the application object, asks the billing service
 * to schedule a partner check, and then replies with empty text.
 */
package com.ralsavia.reader.bridge.account;

import android.app.Activity;
import android.content.Context;

import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.billing.BillingService;
import com.ralsavia.reader.bridge.GapCommand;
import com.ralsavia.reader.util.JsonResultListener;

import org.json.JSONArray;

public class BillingResetCommand implements GapCommand {

	@Override
	public void execute(Context context, JSONArray arguments, JsonResultListener listener) {
		// The casts assume the context is an Activity whose application is a PPApplication. Any
		// other context throws ClassCastException.
		PPApplication app = (PPApplication) ((Activity) context).getApplication();
		app.clearCurrentUser();
		BillingService.getInstance().schedulePartnerCheck();
		listener.onText("");
	}
}
