/*
 * Runnable that cycles through the manifest's slides on the UI thread. Each run picks the next
 * slide, checks that its image exists and starts a LoadSlideTask. The task's animation listener
 * posts this runnable again 200 ms after the slide fades in, so slides chain one at a time. pause
 * clears the running flag and removes pending posts from the container, and resume posts it again.
 */
package com.ralsavia.reader.fragment.intro;

import android.content.res.Resources;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;

import com.ralsavia.reader.model.feed.ItemList;
import com.ralsavia.reader.model.feed.ManifestSlide;
import com.ralsavia.reader.view.IntroProgressView;

import java.io.File;

class IntroSlideshow implements Runnable {
  private File directory;
  private final ImageSwitcher switcher;
  private final FrameLayout layout;
  private final ViewGroup container;
  private final float density;
  private final Resources resources;
  private ItemList manifest;
  private final IntroTransitionFactory transitionFactory;
  private int slideIndex;
  /**
   * Starts true because the fragment posts the slideshow as soon as it is built.
   */
  private boolean running = true;
  private final IntroProgressView panel;

  IntroSlideshow(File directory, ImageSwitcher switcher, FrameLayout screen,
      ViewGroup container, float density, ItemList manifest,
      Resources resources, IntroProgressView panel) {
    this.directory = directory;
    this.switcher = switcher;
    this.layout = screen;
    this.container = container;
    this.density = density;
    this.manifest = manifest;
    this.resources = resources;
    this.panel = panel;
    this.transitionFactory = new IntroTransitionFactory(resources);
  }

  public void pause() {
    this.running = false;
    this.container.removeCallbacks(this);
  }

  /**
   * Takes effect on the next run; slideIndex is kept, so the position carries over modulo the new
   * manifest's size.
   */
  public void updateManifest(File directory, ItemList manifest) {
    this.directory = directory;
    this.manifest = manifest;
  }

  public void resume() {
    if (!this.running) {
      this.running = true;
      this.switcher.postDelayed(this, 200L);
    }
  }

  public boolean isRunning() {
    return this.running;
  }

  @Override
  public void run() {
    // Wraps by slide count: with 3 slides, runs 0 to 4 show slides 0, 1, 2, 0, 1. The index
    // advances even when the file is missing, so a retry tries the following slide. An empty
    // manifest makes the modulo throw ArithmeticException.
    final int index = slideIndex++ % manifest.size();
    ManifestSlide slide = manifest.get(index);
    File file = new File(directory, slide.getImageName());
    if (!file.exists()) {
      // retry later, on the container: the switcher is not attached before the first slide
      if (this.running) {
        container.postDelayed(this, 500L);
      }
      return;
    }
    // A pause between posting and running ends the chain here.
    if (this.running) {
      new LoadSlideTask(this, file, slide, density, switcher,
          transitionFactory, resources, container, layout, panel).execute();
    }
  }
}
