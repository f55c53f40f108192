/*
 * Finishes showing a reader overlay fragment once its entry animation ends. The overlay layout
 * becomes visible, the reader activity marks an interstitial as showing, and a WebPanelFragment
 * gets a gesture detector backed by an OverlayGestureListener. Start and repeat events are
 * ignored.
 */
package com.ralsavia.reader.activity;

import android.support.v4.app.Fragment;
import android.support.v4.view.GestureDetectorCompat;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.ralsavia.reader.fragment.webpanel.WebPanelFragment;

class ReaderFragmentAddListener implements Animation.AnimationListener {

    final PPReaderActivity activity;
    final FrameLayout layout;
    final Fragment fragment;


    ReaderFragmentAddListener(PPReaderActivity activity, FrameLayout layout, Fragment fragment) {
        this.activity = activity;
        this.layout = layout;
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {


        layout.setVisibility(View.VISIBLE);
        ((PPReaderActivity) activity).interstitialShowing = true;

        // Give the fragment a gesture detector for the overlay
        final GestureDetectorCompat detector = new GestureDetectorCompat(activity, new OverlayGestureListener(this));
        // Other fragment types get no detector, and the one just built is dropped.
        if (fragment instanceof WebPanelFragment) {
            ((WebPanelFragment) fragment).setGestureDetector(detector);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
