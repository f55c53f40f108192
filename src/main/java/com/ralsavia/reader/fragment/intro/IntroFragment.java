/*
 * Shows the opening slideshow of the reader and closes its activity when loading fails or times
 * out. onAttach registers a receiver for the intro-timeout broadcast, and onResume either starts
 * loading or resumes an existing slideshow. When content arrives, onContentReady drops the timeout
 * receiver and parses opening.xml into a slide manifest. It then builds or reuses the intro panel,
 * creates an ImageSwitcher and IntroSlideshow and posts the slideshow, then broadcasts that the
 * intro loaded. onPause and onResume pause and restart the slideshow, and onDestroy removes the
 * receiver and ends the analytics session that onCreateView started.
 */
package com.ralsavia.reader.fragment.intro;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;

import com.ralsavia.android.mediaworld.R;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.analytics.AnalyticsManager;
import com.ralsavia.reader.fragment.panel.content.ContentPanelFragment;
import com.ralsavia.reader.model.ContentItem;
import com.ralsavia.reader.model.feed.ItemList;
import com.ralsavia.reader.util.PPUtilities;
import com.ralsavia.reader.view.IntroProgressView;
import com.ralsavia.reader.view.ImageViewFactory;

import java.io.File;

public class IntroFragment extends ContentPanelFragment {

  private LocalBroadcastManager broadcastManager;
  private IntroSlideshow slideshow;
  private IntroProgressView splashView;
  /**
   * Finishes the activity if the intro-timeout broadcast arrives before content is ready;
   * registered in onAttach, removed in onContentReady or onDestroy.
   */
  private final BroadcastReceiver finishReceiver = new FinishReceiver(this);

  public static IntroFragment newInstance(ContentItem item,
      int panelId, boolean fullscreen) {
    IntroFragment fragment = new IntroFragment();
    applyArguments(item, panelId, fullscreen, fragment);
    return fragment;
  }

  /**
   * Removal throws IllegalArgumentException for a receiver that is not registered, for instance
   * after onContentReady already removed it; the exception is swallowed. Nothing happens when the
   * fragment has no activity.
   */
  private void unregisterSafely(BroadcastReceiver receiver) {
    if (getActivity() != null) {
      try {
        broadcastManager.unregisterReceiver(receiver);
      } catch (IllegalArgumentException ex) {
        // unregistering an un-registered receiver raises an exception
      }
    }
  }

  @Override
  public void initPanel() {
  }

  @Override
  protected void onLoadFailed() {
    FragmentActivity activity = getActivity();
    // Finishes only while the fragment is still added and attached, so a failure reported after
    // teardown is ignored.
    if (isAdded() && !isDetached() && activity != null) {
      activity.finish();
    }
  }

  @Override
  protected int getContentBackground() {
    return 0;
  }

  @Override
  public void onPanelShown() {
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Registered as soon as an activity exists, so a timeout that fires while content is still
    // loading closes the intro.
    this.broadcastManager = LocalBroadcastManager.getInstance(activity);
    this.broadcastManager.registerReceiver(this.finishReceiver, new IntentFilter(
        "com.ralsavia.reader.app.PPSplashStateContextWrapper.introTimeout"));
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);

    // The splash is shown again only while it sits in the view tree.
    if (this.splashView != null && this.splashView.getParent() != null) {
      this.splashView.showSplash();
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
              Bundle savedInstanceState) {
    // Every view creation starts an analytics session; onDestroy ends it.
    AnalyticsManager.getInstance().trackSessionStart();
    return super.onCreateView(inflater, container, savedInstanceState);
  }

  @Override
  public void onDestroy() {
    unregisterSafely(this.finishReceiver);
    AnalyticsManager.getInstance().trackSessionEnd();
    super.onDestroy();
  }

  @Override
  public void onPause() {
    if (this.slideshow != null) {
      this.slideshow.pause();
    }
    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
    // On the first resume there is no slideshow yet, so loading starts; later resumes continue the
    // existing slideshow, which reposts itself after 200 ms.
    if (this.slideshow != null) {
      this.slideshow.resume();
    } else {
      startLoading();
    }
  }

  @Override
  protected void onContentReady(File contentDir) {
    // Content has arrived, so the timeout no longer applies.
    LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(this.finishReceiver);
    File xml = new File(contentDir, "opening.xml");
    // Without opening.xml nothing is shown and no introLoaded broadcast is sent.
    if (xml.exists()) {
      ItemList manifest = ItemList.parseFile(xml);
      DisplayMetrics metrics = new DisplayMetrics();
      ViewGroup container = (ViewGroup) getView();
      // Returns when the fragment's view is already gone.
      if (container == null) {
        return;
      }

      FrameLayout panel = (FrameLayout) container.findViewById(R.id.panel_intro_layout);
      Activity fragmentActivity = getActivity();
      fragmentActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
      // The panel is inflated without attaching it to the container; LoadSlideTask adds it once
      // the first slide is decoded. The tap-to-finish listener is set only on a freshly inflated
      // panel.
      if (panel == null) {
        LayoutInflater inflater = (LayoutInflater) fragmentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        panel = (FrameLayout) inflater.inflate(R.layout.panel_intro_layout, container, false);
        panel.setOnClickListener(new FinishClickListener(this, fragmentActivity));
      }

      ImageView logoView = (ImageView) panel.findViewById(R.id.panel_intro_layout_logo);
      logoView.setImageURI(Uri.parse("file://" + PPUtilities.getHomeFolderPath() + "/assets/intro-logo.png"));
      View closeButton = panel.findViewById(R.id.panel_intro_layout_close_button);
      ((ImageView) closeButton).setImageURI(Uri.parse("file://" + PPUtilities.getHomeFolderPath() + "/assets/intro-close-button.png"));

      // A new switcher and slideshow are built when none exists or the current one is paused; a
      // running slideshow only takes the new directory and manifest for its following slides.
      if (this.slideshow == null || this.slideshow.isRunning() == false) {
        ImageSwitcher switcher = new ImageSwitcher(fragmentActivity);
        switcher.setFactory(new ImageViewFactory(fragmentActivity));
        // Fade in over 500 ms and fade out over 1000 ms; LoadSlideTask replaces the in animation
        // for each slide.
        AlphaAnimation inAnimation = new AlphaAnimation(0, 1);
        inAnimation.setDuration(500L);
        AlphaAnimation outAnimation = new AlphaAnimation(1.0f, 0.0f);
        outAnimation.setDuration(1000L);
        switcher.setInAnimation(inAnimation);
        switcher.setOutAnimation(outAnimation);
        switcher.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        switcher.setClipChildren(false);

        FrameLayout switcherWrapper = (FrameLayout) panel.findViewById(R.id.panel_intro_layout_image_switcher_container);
        switcherWrapper.addView(switcher);

        PPApplication ralsaviaApplication = (PPApplication) getActivity().getApplication();
        ralsaviaApplication.sendFirstContentBroadcast();

        // metrics.density later picks the bitmap sample size in LoadSlideTask.
        this.slideshow = new IntroSlideshow(contentDir, switcher, panel, container, metrics.density,
            manifest, fragmentActivity.getResources(), this.splashView);
        // Posted to the container's queue, so the first slide runs after this method returns.
        container.post(this.slideshow);
      } else {
        this.slideshow.updateManifest(contentDir, manifest);
      }

      // Sent on both the new-slideshow and update paths.
      broadcastManager.sendBroadcast(new Intent(
          "com.ralsavia.reader.app.PPSplashStateContextWrapper.introLoaded"));
    }
  }

}
