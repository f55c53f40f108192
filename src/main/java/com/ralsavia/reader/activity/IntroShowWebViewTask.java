/*
 * When run, switches the intro activity's introLayout to VISIBLE and touches no other view.
 */
package com.ralsavia.reader.activity;

import android.view.View;

class IntroShowWebViewTask implements Runnable {

    final PPIntroWebViewActivity activity;

    IntroShowWebViewTask(PPIntroWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.introLayout.setVisibility(View.VISIBLE);
    }
}
