/*
 * Hides the activity's progress bar; WebActivityClient.onReceivedError runs it on the UI thread.
 */
package com.ralsavia.reader.bridge;

import android.view.View;

class HideProgressRunnable implements Runnable {

    final WebActivityClient client;
    
    HideProgressRunnable(final WebActivityClient client) {
        this.client = client;
    }
    
    @Override
    public void run() {
        client.activity.getProgressBar().setVisibility(View.GONE);
    }

}
