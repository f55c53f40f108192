/*
 * Analytics provider that reports session starts and ends, downloads and page reads to the
 * ShinyStat endpoint. It builds each query URL from a fixed base plus {name} placeholders, which
 * PPUtilities.replaceParameters fills before urlEncode runs, and sends it with a blocking HTTP
 * request. Download and read events both go through trackKeyedEvent, which adds the user, app and
 * session fields around the event name and value.
 */
package com.ralsavia.reader.analytics.providers;

import android.app.Activity;
import android.util.Log;

import com.ralsavia.reader.model.cache.Issue;
import com.ralsavia.reader.util.DebugUtils;
import com.ralsavia.reader.util.PPUtilities;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import junit.framework.Assert;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class PPShinyStatProvider extends AbstractAnalyticsProvider {

	/**
	 * The trailing '&' lets every caller append its fields directly, and the {timestamp}
	 * placeholder in RND is left for replaceParameters to fill.
	 */
	private final String shinyStatUrl = "http://app.shinystat.com/cgi-bin/shinystatm.cgi?RND={timestamp}&";

	private final String userId;

	public PPShinyStatProvider(String userId) {
        // A null user ID fails here, because the ID is concatenated into the USER field of the
        // session and event URLs.
        Assert.assertNotNull(userId);
        this.userId = userId;
        Log.d("ReaderApp", "PPShinyStatProvider - " + userId);
	}

	/**
	 * Runs on the calling thread and waits for the server's reply. I/O failures are printed and
	 * swallowed, so callers never see a network error.
	 */
	private void sendGetRequest(String url) {
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(url);
			HttpResponse response = httpclient.execute(httppost);
			response.getStatusLine().getStatusCode();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void startSession(Activity activity) {
		// SESSION and DEV both come from the {uniqueIdentifier} placeholder. Every field except
		// USER is filled by replaceParameters before the whole string is encoded.
		String url = PPUtilities.urlEncode(PPUtilities
				.replaceParameters(shinyStatUrl + "USER=" + userId
                + "&SESSION={uniqueIdentifier}"
				+ "&GUID={bundleId}"
                + "&VER={bundleVersion}"
                + "&DEV={uniqueIdentifier}"
				+ "&MOD={deviceType}"
				+ "&FIR={systemVersion}"
				+ "&OS={systemName}"
                + "&CARRIER={connectionType}"));
		Log.d("ReaderApp", "PPShinyStatProvider - onResume: url " + url);
		sendGetRequest(url);
	}

    @Override
    public void trackDownload(Issue issue) {
        // The value is publicationId/issueId. It is encoded here, before trackKeyedEvent embeds it
        // as the event value.
        String url = PPUtilities.urlEncode(issue.getPublicationId() + "/" + issue.getIssueId());
        Log.d("ReaderApp", "PPShinyStatProvider - trackIssueDownloadStarted: url " + url);
        trackKeyedEvent("download", url);
    }

	@Override
    public void startRead(Issue issue, int pageNumber, String pageID) {

        // The page number is zero-padded to at least three digits, so page 7 becomes pub/issue/007
        // while page 1234 stays 1234.
        String url = PPUtilities.urlEncode(issue.getPublicationId() + "/"
                        + issue.getIssueId() + "/"
                        + String.format("%03d", pageNumber));
		Log.d("ReaderApp", "PPShinyStatProvider - startRead: url " + url);
		trackKeyedEvent("read", url);
	}

    @Override
    public void trackKeyedEvent(String event, String eventValue) {

        try {

            if (eventValue != null) {
                Map<String, String> params = new HashMap<String, String>();
                params.put(event, eventValue);
            }

            // eventValue is concatenated as given, so a null value appears as the text null in
            // VALUE. Any exception while building or sending the URL is logged and swallowed
            // below.
            String url = PPUtilities.urlEncode(PPUtilities.replaceParameters(shinyStatUrl
                    + "USER=" + userId
                    + "&APP={bundleId}"
                    + "&SESSION={uniqueIdentifier}"
                    + "&EVENT=" + event + "&VALUE=" + eventValue));
            Log.d("ReaderApp", "PPShinyStatProvider - trackEvent: url " + url);
            sendGetRequest(url);

        } catch (Exception e) {
            DebugUtils.debugLogWithException("ReaderApp",
                    "PPShinyStatProvider.trackEvent: Exception tracking event:", e);
        }

    }

	@Override
	public void endSession(Activity activity) {
		// The end-of-session call uses the fixed user name readerapp rather than userId, and marks
		// the end with END=1:onPause.
		String url = PPUtilities
				.urlEncode(PPUtilities
						.replaceParameters(shinyStatUrl
								+ "USER=readerapp"
								+ "&APP={bundleId}"
                                + "&SESSION={uniqueIdentifier}"
								+ "&END=1:onPause"));
		Log.d("ReaderApp", "PPShinyStatProvider - onPause: url " + url);
		sendGetRequest(url);
	}

}
