/*
 * Tears down a reader overlay once its exit animation ends. The layout is hidden, the touch
 * listener on the overlay's gesture view is cleared, and the fragment is removed in a new
 * transaction. Doing this at animation end keeps the fragment on screen while it animates out.
 */
package com.ralsavia.reader.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.ralsavia.android.mediaworld.R;

class ReaderFragmentRemoveListener implements Animation.AnimationListener {

    final PPReaderActivity activity;
    final FrameLayout layout;
    final FragmentManager manager;
    final Fragment fragment;

    ReaderFragmentRemoveListener(PPReaderActivity activity, FrameLayout layout, FragmentManager manager, Fragment fragment) {
        this.activity = activity;
        this.layout = layout;
        this.manager = manager;
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {

        // INVISIBLE hides the layout but keeps its space in the parent's layout.
        layout.setVisibility(View.INVISIBLE);
        layout.findViewById(R.id.interstitial_overlay_gesture_listener).setOnTouchListener(null);

        //Remove the fragment from the layout
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.remove(fragment);
        transaction.commit();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
