/*
 * Decodes one slide image off the UI thread, then on the UI thread attaches the panel, fills
 * caption and title, and sizes the switcher's next ImageView to cover the visible container. It
 * then swaps the image in with a fade plus an orientation-based transition. Its
 * SlideAnimationListener reposts the slideshow when that animation ends, which drives the next
 * run.
 */
package com.ralsavia.reader.fragment.intro;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;

import com.ralsavia.android.mediaworld.R;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.fragment.animation.PanelAnimation;
import com.ralsavia.reader.model.feed.ManifestSlide;
import com.ralsavia.reader.view.PPTextView2;
import com.ralsavia.reader.view.IntroProgressView;

import java.io.File;

class LoadSlideTask extends AsyncTask<Void, Void, Void> {
  final IntroSlideshow slideshow;
  private int width;
  private int height;
  private final float density;
  private final Resources resources;
  private final IntroTransitionFactory transitionFactory;
  private int sampleSize;
  private final File imageFile;
  private final ManifestSlide slide;
  public Drawable drawable;
  final ImageSwitcher switcher;
  private final ViewGroup container;
  private final FrameLayout layout;
  private final IntroProgressView panel;

  public LoadSlideTask(IntroSlideshow slideshow, File imageFile, ManifestSlide slide, float density,
      ImageSwitcher switcher, IntroTransitionFactory transitionFactory,
      Resources resources, ViewGroup container, FrameLayout layout, IntroProgressView panel) {
    this.slideshow = slideshow;
    this.imageFile = imageFile;
    this.slide = slide;
    this.density = density;
    this.switcher = switcher;
    this.transitionFactory = transitionFactory;
    this.resources = resources;
    this.container = container;
    this.layout = layout;
    this.panel = panel;
  }

  @Override
  protected Void doInBackground(Void... params) {
    BitmapFactory.Options factoryOptions = new BitmapFactory.Options();
    // Density above 1 decodes at full size; otherwise inSampleSize 2 halves each side, e.g.
    // 1600x1200 decodes as 800x600.
    this.sampleSize = (this.density > 1) ? 1 : 2;
    factoryOptions.inSampleSize = this.sampleSize;
    Bitmap bitmap = BitmapFactory.decodeFile(this.imageFile.getAbsolutePath(), factoryOptions);
    // When decoding fails, width and height stay 0 and drawable stays null, and onPostExecute
    // still runs.
    if (bitmap != null) {
      this.width = bitmap.getWidth();
      this.height = bitmap.getHeight();
      this.drawable = new BitmapDrawable(this.resources, bitmap);
    }
    return null;
  }

  @Override
  protected void onPostExecute(Void param) {
    over(param);
  }

  protected void over(Void param) {
    super.onPostExecute(param);

    // Checked so the panel is added only once: the fragment inflates it detached, and the first
    // slide attaches it.
    View panel = container.findViewById(R.id.panel_intro_layout);
    // Removes the progress view once a slide is ready to show.
    if (this.panel != null && this.panel.isAttached()) {
      this.panel.removeFromParent();
    }
    if (panel == null) {
      container.addView(layout);
    }

    PPTextView2 caption = (PPTextView2) layout.findViewById(R.id.panel_intro_layout_caption);
    caption.setText(this.slide.getCaption());
    PPTextView2 title = (PPTextView2) layout.findViewById(R.id.panel_intro_layout_title);
    title.setText(this.slide.getTitle());

    ImageView nextImageView = (ImageView) switcher.getNextView();
    Rect viewRect = new Rect();
    container.getLocalVisibleRect(viewRect);
    // The sample factor is multiplied back before dpToPx, so an 800x600 decode at sample 2 is
    // sized from 1600x1200.
    this.width = PPApplication.dpToPx(this.width * this.sampleSize);
    this.height = PPApplication.dpToPx(this.height * this.sampleSize);
    // Scales up to cover the visible area while keeping the aspect ratio, width first, then
    // height. Example: 1000x500 in a 1080x1920 view becomes 1080x540, then 3840x1920.
    if (viewRect.width() > this.width) {
      float scale = (float) viewRect.width() / this.width;
      this.height = (int) ((float) this.height * scale);
      this.width = viewRect.width();
    }
    if (viewRect.height() > this.height) {
      float scale = (float) viewRect.height() / this.height;
      this.width = (int) ((float) this.width * scale);
      this.height = viewRect.height();
    }

    nextImageView.setLayoutParams(new FrameLayout.LayoutParams(
        this.width, this.height));

    // Uses the covered size, so one side matches the view and the other may overflow it.
    PanelAnimation transition = transitionFactory.createTransition(this.width, this.height,
        nextImageView, viewRect);
    // Passing false keeps each child animation's own interpolator.
    AnimationSet set = new AnimationSet(false);
    AlphaAnimation alpha = new AlphaAnimation(0, 1);
    alpha.setDuration(500);
    set.addAnimation(alpha);
    set.addAnimation(transition.createAnimation());
    set.setAnimationListener(new SlideAnimationListener(this));
    // Replaced for every slide so the listener belongs to this task and the transition uses this
    // slide's size.
    this.switcher.setInAnimation(set);

    // Reset before setImageDrawable, which shows the next view and starts the in animation.
    transition.reset();
    this.switcher.setImageDrawable(this.drawable);

  }
}
