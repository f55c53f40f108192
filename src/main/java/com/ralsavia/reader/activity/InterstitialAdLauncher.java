/*
 * Opens PPInterstitialAdActivity for the thread's URL, passing the activity's static refresh
 * width, refresh height and close-button flag as the "width", "height" and "buttonclose" extras.
 * InterstitialAdThread posts it only after its checks pass.
 */
package com.ralsavia.reader.activity;

import android.content.Intent;
import android.net.Uri;

class InterstitialAdLauncher implements Runnable {
    final InterstitialAdThread thread;

    InterstitialAdLauncher(InterstitialAdThread thread) {
        this.thread = thread;
    }

    @Override
    public void run() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(thread.url), thread.context, PPInterstitialAdActivity.class);
        intent.putExtra("width", PPInterstitialAdActivity.refreshWidth);
        intent.putExtra("height", PPInterstitialAdActivity.refreshHeight);
        intent.putExtra("buttonclose", PPInterstitialAdActivity.showCloseButton);
        thread.context.startActivity(intent);
    }
}
