/*
 * Tracks a named event. The first argument is the name, and the second argument's text is parsed
 * into a MapJSONObject whose map becomes the parameters. If that text is not a JSON object or an
 * argument is missing, the JSONException is logged with a warning and its message is returned as
 * error text.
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

public class TrackStateCommand implements GapCommand {
    @Override
    public void execute(Context context, JSONArray args, JsonResultListener resultListener) {
        try {
            MapJSONObject params = new MapJSONObject(args.get(1).toString());
            AnalyticsManager.getInstance().trackNamedEventParams((String) args.get(0), params.toMap());
            resultListener.onText("");
        } catch (JSONException je) {
            Log.w("Ralsavia", "PPGapTrackState.execute - unable to track", je);
            resultListener.onErrorText(je.getMessage());
        }
    }
}
