/*
 * Records a state change with the analytics singleton, taking the property name and value from the
 * first two arguments and replying with empty text.
 */
package com.ralsavia.reader.command.analytics;

import android.content.Context;

import com.ralsavia.reader.analytics.AnalyticsManager;
import com.ralsavia.reader.bridge.GapCommand;
import com.ralsavia.reader.util.JsonResultListener;

import org.json.JSONArray;
import org.json.JSONException;

public class AnalyticsSetCommand implements GapCommand {

    @Override
    public void execute(Context context, JSONArray args, JsonResultListener resultListener) {
        // A missing argument raises JSONException before anything is tracked, and its message is
        // returned as the error.
        try {
            String propertyName = args.getString(0);
            String propertyValue = args.getString(1);
            AnalyticsManager mgr = AnalyticsManager.getInstance();
            mgr.trackStateChange(propertyName, propertyValue);
            resultListener.onText("");
        } catch (JSONException je) {
            resultListener.onErrorText(je.getMessage());
        }
    }
}
