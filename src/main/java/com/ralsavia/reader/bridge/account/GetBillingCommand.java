/*
 * Bridge command that starts a FetchBillingTask when the app configuration enables
 * "billing-usercsbilling" and otherwise reports an error at once. It also exposes
 * readBillingConfig, which the task calls. That method reads billing.json from the Billing
 * directory and returns the toString of the object h.b yields for its content.
 */
package com.ralsavia.reader.bridge.account;

import android.content.Context;

import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.bridge.GapCommand;
import com.ralsavia.reader.model.AppConfiguration;
import com.ralsavia.reader.util.FileHelper;
import com.ralsavia.reader.util.JsonResultListener;
import com.ralsavia.reader.util.PPUtilities;

import java.io.File;

import org.a.a.b;
import org.a.a.c;
import org.a.a.h;
import org.json.JSONArray;

public class GetBillingCommand implements GapCommand {

    final String readBillingConfig() throws b {
        // This default is returned unchanged when the file is missing or when h.b returns null.
        String result = "Xml error";
        FileHelper fileHelper = new FileHelper(PPApplication.getInstance());

        File configFile = fileHelper.getFileInDir("Billing", "billing.json");

        if (configFile.exists()) {
            String content = PPUtilities.readFileContents(configFile.getAbsolutePath());

            c config = h.b(content);
            if (config != null) {
                result = config.toString();
            }
        }

        return result;
    }

	@Override
	public void execute(Context context, JSONArray arguments, JsonResultListener listener) {
        // The task replies later through the listener, so execute returns before any reply is
        // sent.
        if (AppConfiguration.getInstance().getBoolean("billing-usercsbilling")) {
            new FetchBillingTask(this, listener).execute();
        } else {
            listener.onErrorText("RCS billing not supported");
        }

	}


}
