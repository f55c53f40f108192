/*
 * When run, attaches the given click listener to the given image view; nothing is bound at
 * construction, only when the Runnable executes.
 */
package com.ralsavia.reader.activity;

import android.view.View;
import android.widget.ImageView;

class InterstitialClickBinder implements Runnable {

    final PPInterstitialAdActivity activity;
    final ImageView imageView;
    final View.OnClickListener listener;

    InterstitialClickBinder(PPInterstitialAdActivity activity, ImageView imageView, View.OnClickListener listener) {
        this.activity = activity;
        this.imageView = imageView;
        this.listener = listener;
    }

    @Override
    public void run() {
        imageView.setOnClickListener(listener);
    }
}
