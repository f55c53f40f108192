/*
 * Broadcast receiver that finishes the fragment's current activity whenever a broadcast it is
 * registered for arrives.
 */
package com.ralsavia.reader.fragment.intro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

class FinishReceiver extends BroadcastReceiver {
  final IntroFragment fragment;

  FinishReceiver(IntroFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    FragmentActivity activity = this.fragment.getActivity();
    // getActivity returns null once the fragment is detached, so a late broadcast is ignored.
    if (activity != null) {
      activity.finish();
    }
  }
}
