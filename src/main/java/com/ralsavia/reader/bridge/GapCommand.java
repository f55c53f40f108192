/*
 * One bridge command, run with a context and JSON array arguments, answering through the listener.
 */
package com.ralsavia.reader.bridge;

import android.content.Context;

import com.ralsavia.reader.util.JsonResultListener;

import org.json.JSONArray;

public interface GapCommand {
    
    void execute(final Context context, final JSONArray jsonArray, final JsonResultListener listener);

}
