/*
 * Bridge command that sets the current user from the first argument string, schedules a partner
 * billing check, and replies with empty text.
 */
package com.ralsavia.reader.bridge.account;

import android.app.Activity;
import android.content.Context;

import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.billing.BillingService;
import com.ralsavia.reader.bridge.GapCommand;
import com.ralsavia.reader.model.UserInfo;
import com.ralsavia.reader.util.JsonResultListener;

import org.json.JSONArray;

public class SetUserCommand implements GapCommand {

	@Override
	public void execute(Context context, JSONArray arguments, JsonResultListener listener) {
		PPApplication app = (PPApplication) ((Activity) context).getApplication();
		try {
			app.setCurrentUser(new UserInfo(arguments.getString(0)));
			BillingService.getInstance().schedulePartnerCheck();
			listener.onText("");
		} catch (Exception e) {
			e.printStackTrace();
			listener.onErrorText("error");
		}
	}

}
