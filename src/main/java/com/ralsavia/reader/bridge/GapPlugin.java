/*
 * Turns gap bridge URLs into command calls. openGapUrl takes the last two path segments as the
 * success and error callback names, wraps them in a GapCallback, and calls dispatch. dispatch
 * flags the page as ready, looks up the first segment in the command map, and passes the middle
 * segments as a JSON array.
 */
package com.ralsavia.reader.bridge;

import android.content.Context;
import android.net.Uri;
import android.webkit.WebView;

import com.ralsavia.reader.util.DebugUtils;
import com.ralsavia.reader.util.JsonResultListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class GapPlugin {
	
	private final WebView webView;
	private Map<String, GapCommand> commands;
	
	public GapPlugin(final WebView webView) {
	    this(webView, new GapCommandRegistry(webView));
	}
	
	public GapPlugin(final WebView webView, final GapCommandRegistry registry){
	    this.webView = webView;
	    this.commands = registry;
	}
	
    /**
     * For segments [cmd, a, b, ok, fail] this gives ["a","b"]; it needs at least three segments,
     * since fewer would make a remove call throw.
     */
    private JSONArray buildArgs(final List<String> path) {
        List<String> $url = new ArrayList<String>(path);
        $url.remove(0); // strip out the command name
        $url.remove($url.size() - 1); // error callback
        $url.remove($url.size() - 1); // success callback

        return new JSONArray($url);

    }
    
    public void dispatch(final Context context, final Uri $url,
            final JsonResultListener listener) {
	    
        final List<String> segs = $url.getPathSegments();
	    
	     /*
         * Here I notify to the web page that a new gap context is available.
         */
        webView.loadUrl("javascript:Ralsavia.gap.ready = true;");
	    
        if(segs.size() > 0){
            String cmd = segs.get(0);

            DebugUtils.debugLog("Ralsavia", String.format("PPGapPlugin.execute - executing %s", $url.toString()));

            // check internal command registry
            if (commands.containsKey(cmd)) {
                commands.get(cmd).execute(context, buildArgs(segs), listener);
            }
        }
    }
    
    public void openGapUrl(final String url){
        final Uri loUrl = Uri.parse(url);
        final List<String> loTokens = loUrl.getPathSegments();

        // URLs with fewer than three segments are dropped with no callback and no log.
        if (loTokens.size() >= 3) { // last two are callbacks
            String failure = loTokens.get(loTokens.size() - 1);
            String success = loTokens.get(loTokens.size() - 2);

            // always non-null
            GapCallback callback = new GapCallback(webView, url, success,
                    failure);

            DebugUtils.debugLog("Ralsavia", "PPGapPlugin.openGapUrl - executing: " + url);
                
            dispatch(webView.getContext(), loUrl, callback);    
        }
        
    }
}
