/*
 * Click handler that finishes the activity it was given, so tapping the intro panel closes the
 * intro screen.
 */
package com.ralsavia.reader.fragment.intro;

import android.app.Activity;
import android.view.View;

class FinishClickListener implements View.OnClickListener {
  final IntroFragment fragment;
  final Activity activity;

  FinishClickListener(IntroFragment fragment, Activity activity) {
    this.fragment = fragment;
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    this.activity.finish();
  }

}
