/*
 * When run, sets the given click listener on any kind of view; nothing is bound until the Runnable
 * executes.
 */
package com.ralsavia.reader.activity;

import android.view.View;

class InterstitialTouchBinder implements Runnable {

    final PPInterstitialAdActivity activity;
    final View view;
    final View.OnClickListener listener;

    InterstitialTouchBinder(PPInterstitialAdActivity activity, View view, View.OnClickListener listener) {
        this.activity = activity;
        this.view = view;
        this.listener = listener;
    }

    @Override
    public void run() {
        view.setOnClickListener(listener);
    }
}
