/*
 * Billing listener that, once the app id is resolved, puts it in place of the {rcsAppId}
 * placeholder in the first URL. It then applies the general parameter replacement and opens the
 * resulting URL.
 */
package com.ralsavia.reader;

import android.content.Context;

import com.ralsavia.reader.billing.listener.BillingListener;
import com.ralsavia.reader.util.PPUtilities;

/**
 * Replaces the app id in the url and opens it
 */
class AppIdReplacer implements BillingListener {

    final PPApplication application;
    /**
     * Only element 0 is read; it is overwritten in place, so the caller's array also sees the
     * rewritten URL.
     */
    final String[] urls;
    final Context context;

    /**
     * Constructor
     */
    AppIdReplacer(final PPApplication application, final String[] urls, final Context context) {
        this.application = application;
        this.urls = urls;
        this.context = context;
    }

    @Override
    public void onAppIdResolved(final String value) {
        urls[0] = PPUtilities.replaceParameter(urls[0], "{rcsAppId}", value, true);
        urls[0] = PPUtilities.replaceParameters(urls[0]);
        PPApplication.openUrl(this.context, urls[0]);
    }

}
