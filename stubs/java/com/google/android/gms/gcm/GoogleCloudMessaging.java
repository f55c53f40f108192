// Stand-in for com.google.android.gms.gcm.GoogleCloudMessaging (Google Play services push client,
// not on Maven Central): hands out a registration id and delivers nothing by itself.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;

public class GoogleCloudMessaging {

    private static GoogleCloudMessaging instance;

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleCloudMessaging();
        }
        return instance;
    }

    /** The "message_type" extra of a received message, "gcm" when it has none. */
    public String getMessageType(Intent intent) {
        String type = intent.getStringExtra("message_type");
        return type != null ? type : "gcm";
    }

    public String register(String... senderIds) throws IOException {
        if (senderIds == null || senderIds.length == 0) {
            throw new IOException("MISSING_SENDER");
        }
        // A fixed id with no network call here, unlike Play services, whose register blocks on the
        // network.
        return "stub-registration-" + senderIds[0];
    }
}
