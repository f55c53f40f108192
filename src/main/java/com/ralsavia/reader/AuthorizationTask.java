/*
 * Runnable that asks the BillingService singleton whether the license key and bundle id are
 * authorized. It posts the answer through PPApplication.post as an AuthorizationResultTask, which
 * reads this task's context, sku and callback. Any exception is only logged, so on failure no
 * result is posted and the callback is not reached by this path.
 */
package com.ralsavia.reader;

import android.content.Context;
import android.util.Log;

import com.ralsavia.reader.billing.BillingService;
import com.ralsavia.reader.util.MessageDisplay;

/**
 * Task to verify the authorization and pass the result to the application
 */
final class AuthorizationTask implements Runnable {

    final String licenseKey;
    final String bundleId;
    final Context context;
    final String sku;
    final MessageDisplay callback;

    /**
     * Constructor
     */
    AuthorizationTask(final String licenseKey, final String bundleId, final Context context, final String sku, final MessageDisplay callback) {
        this.licenseKey = licenseKey;
        this.bundleId = bundleId;
        this.context = context;
        this.sku = sku;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            boolean isAuthorized = BillingService.getInstance().isAuthorized(licenseKey, bundleId);

            PPApplication.post(new AuthorizationResultTask(this, isAuthorized));
        } catch (Exception e) {
            Log.e("Inkleaf", "PPApplication.startAuthorizationProcedure - exception while verify authorization: " + e.getMessage(), e);
        }
    }
}
