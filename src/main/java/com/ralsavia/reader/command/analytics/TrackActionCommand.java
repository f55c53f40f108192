/*
 * Tracks an action event. The first argument is the event name, and the second argument's text is
 * parsed into a MapJSONObject whose map becomes the parameters. Parse failures and missing
 * arguments are logged as warnings, and the JSONException message is returned as error text.
 */
package com.ralsavia.reader.command.analytics;

import android.content.Context;
import android.util.Log;

import com.ralsavia.reader.analytics.AnalyticsManager;
import com.ralsavia.reader.bridge.GapCommand;
import com.ralsavia.reader.util.MapJSONObject;
import com.ralsavia.reader.util.JsonResultListener;

import org.json.JSONArray;
import org.json.JSONException;

public class TrackActionCommand implements GapCommand {
    @Override
    public void execute(Context context, JSONArray args, JsonResultListener resultListener) {
        try {
            MapJSONObject params = new MapJSONObject(args.get(1).toString());
            AnalyticsManager.getInstance().trackEventParams((String) args.get(0), params.toMap());
            resultListener.onText("");
        } catch (JSONException je) {
            Log.w("Ralsavia", "PPGapTrackAction.execute - unable to track", je);
            resultListener.onErrorText(je.getMessage());
        }
    }
}
