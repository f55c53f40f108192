/*
 * Runnable that clears the application's loadingShown flag, but only while an issue is being
 * opened. It always resets the static launchTime to zero.
 */
package com.ralsavia.reader;

import android.util.Log;

/**
 * Resets the issue opening flags
 */
class UpdateTimeTask implements Runnable {

    final PPApplication application;

    /**
     * Constructor
     */
    UpdateTimeTask(final PPApplication application) {
        this.application = application;
    }

    @Override
    public void run() {

        // Reset the flag
        if (PPApplication.openingIssue) {
            try {
                application.loadingShown = false;
            } catch (Exception exception) {
                Log.e("Inkleaf", "PPApplication.mUpdateTimeTask", exception);
            }
        }
        // Reset on every run, whether or not an issue is being opened.
        PPApplication.launchTime = 0L;
    }

}
