/*
 * Handles incoming push intents on the IntentService worker thread. The GoogleCloudMessaging
 * message type decides whether a send error is reported to analytics or the payload becomes a
 * notification. A JSON payload with a title and message, or with publication and issue fields, is
 * shown through the app's NotificationHelper. Without a payload, a plain message extra is shown
 * under the app label. The intent is then handed to PPPushHelperReceiver.completeWakefulIntent.
 */
package com.ralsavia.reader.push;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.ReaderHost;
import com.ralsavia.reader.analytics.AnalyticsManager;
import com.ralsavia.reader.util.NotificationHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class GcmIntentService extends IntentService {
	
	public GcmIntentService() {
		super("GcmIntentService");
	}
	
	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle extras = intent.getExtras();

        GoogleCloudMessaging gcm = GoogleCloudMessaging
				.getInstance(this);
		String messageType = gcm.getMessageType(intent);

		// Empty extras skip both branches but still reach completeWakefulIntent; message types
		// other than these two are ignored.
		if (!extras.isEmpty()) {
			if ("send_error".equals(messageType)) {
                String errorMessage = "Send error: " + extras.toString();
				AnalyticsManager.getInstance().trackEvent("push-service-error", errorMessage);
			} else if ("gcm".equals(messageType)) {
                handlePayload(this, intent);
			}
		}
		PPPushHelperReceiver.completeWakefulIntent(intent);
	}

	private void handlePayload(Context context, Intent intent) {
		String payload = intent.getStringExtra("payload");
		ReaderHost app = PPApplication.getInstance();
		if (!TextUtils.isEmpty(payload)) {
			try {
				JSONObject jsonPayload = new JSONObject(payload);
				Log.d("ReaderApp", "PushService.OnReceive - jsonArray payload = " + jsonPayload);

                NotificationHelper builder = app.getNotificationHelper();

				// Title and message take precedence; the publication branch needs all four keys,
				// and a payload that matches neither branch shows nothing.
				if (jsonPayload.has("title") && jsonPayload.has("message")) {
					String title = jsonPayload.getString("title");
					String message = jsonPayload.getString("message");
					Log.d("ReaderApp", "PushService.OnReceive - title: " + title + ", message: " + message);
					builder.showMessage(context, title, message);
				} else if (jsonPayload.has("publicationId") && jsonPayload.has("issueId") &&
						jsonPayload.has("publicationName") && jsonPayload.has("issueName")) {
					String publicationId = jsonPayload.getString("publicationId");
					String publicationName = jsonPayload.getString("publicationName");
					String issueId = jsonPayload.getString("issueId");
					String issueName = jsonPayload.getString("issueName");
					Log.d("ReaderApp", "PushService.OnReceive - publicationId: " + publicationId + ", issueId: " + issueId +
						", issueName: " + issueName +
						", publicationName: " + publicationName);

                    // Only the publication and issue names reach the notification; the ids are
                    // only logged.
                    builder.showMessage(context, publicationName, issueName);
				}

			} catch (JSONException e) {
				// Malformed JSON lands here: the error is tracked and logged, and no notification
				// is shown.
				AnalyticsManager.getInstance().trackEvent("push-service-json-error", e.getMessage());
				Log.e("ReaderApp", "PushService.onReceive - exception : " + e.getMessage(), e);
			}
		} else { // we got the notification payload
			// An empty or missing payload falls back to a plain message extra shown under the app
			// label; if there is no message, nothing is shown.
			String message = intent.getStringExtra("message");
			String title = PPApplication.getInstance().getAppLabel();
			if (!TextUtils.isEmpty(message)) {
                NotificationHelper builder = app.getNotificationHelper();
                builder.showMessage(context, title, message);
			}
		}
	}

}
