/*
 * Shows one image overlay that plays a slide or fade animation whenever the overlay is shown. The
 * constructor loads the bitmap into an image view and adds an empty full-size container. onShown
 * detaches the image and posts a starter after the configured delay. startAnimation then
 * reattaches the image and animates the container, and the end listener calls advanceAnimation,
 * which counts the pass and starts the next one. The repeat counter is shared by these calls and
 * is reset whenever the overlay is shown or hidden.
 */
package com.ralsavia.reader.view.folio.gesture.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralsavia.android.mediaworld.R;
import com.ralsavia.reader.model.folio.ContentFormat;
import com.ralsavia.reader.model.widget.AnimationOverlay;
import com.ralsavia.reader.util.PageBitmapLoader;
import com.ralsavia.reader.view.FolioHost;
import com.ralsavia.reader.view.folio.PPFolioViewPager;
import com.ralsavia.reader.view.folio.PPScrollView;
import com.ralsavia.reader.view.folio.overlay.OverlayView;

/**
 * This class represents an animation overlay: an image that is animated into
 * view with the configured effect and easing, repeated as many times as
 * configured or looped.
 */
public class AnimatedImageView extends OverlayView {

	/** Reference to the overlay data */
	private final AnimationOverlay model;

	/** ImageView widget to contain the animation */
	private final ImageView imageView;

	/** Number of times the animation has been repeated */
	private int repeatCount = 0;

	/** View containing the animated image */
	private final RelativeLayout animationContainer;

	/**
	 * The image view is built here but not attached. It enters the container only when
	 * startAnimation runs, so nothing is drawn during the start delay.
	 */
	public AnimatedImageView(final Context context, final AnimationOverlay data, final boolean ignore,
			final float density, final FolioHost folioView, final PPScrollView scrollView,
			final PPFolioViewPager verticalViewPager) {
		super(context, data, ignore, density, folioView, scrollView, verticalViewPager);

		// link to overlay model
		model = data;

		// create image loader
		PageBitmapLoader loader = new PageBitmapLoader(folioView);

		// load bitmap for animation
		Uri uri = model.getImageUri();
		// The width and height of these bounds set the size the loader decodes the bitmap to.
		Rect image = model.getBounds(ignore);
		imageView = new ImageView(context);

		// Without an image URI the image view stays empty and has no layout params, yet it is
		// still attached and animated later.
		if (uri != null) {
			imageView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT));
			Bitmap bmp = loader.getOrLoadBitmap(uri.toString(), model.getFolio().getFolioDirectory(), ContentFormat.RASTER,
					image.width(), image.height(), true, false);
			imageView.setImageBitmap(bmp);
			imageView.setScaleType(ImageView.ScaleType.FIT_START);
		}

		animationContainer = new RelativeLayout(context);
		animationContainer.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		this.addView(animationContainer);
	}

	/**
	 * Example with repeat 2 and no loop: onShown sets the count to 0 and pass one runs (0 < 2).
	 * Its end raises the count to 1 and pass two runs. The next end raises it to 2, and 2 < 2
	 * stops. With looping on, this check passes even when hidden, but advanceAnimation continues
	 * only while visible.
	 */
	final void startAnimation() {

		// play while visible and below the repeat count, or always when looping
		if ((getVisibility() == View.VISIBLE && repeatCount < model.getRepeat()) || model.isLoop()) {
			Animation animation;

			// get animation from resources
			String effect = model.getEffect();
			// Effect names are matched exactly, and any value not listed here falls back to the
			// fade-in resource.
			if (effect.equals("moveInFromLeft")) {
				animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_from_left);
			} else if (effect.equals("moveInFromRight")) {
				animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_from_right);
			} else if (effect.equals("moveInFromBottom")) {
				animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_from_bottom);
			} else if (effect.equals("moveInFromTop")) {
				animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_from_top);
			} else if (effect.equals("fadeOut")) {
				animation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out);
			} else {
				animation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in);
			}

			// update animation
			if (animation != null) {
				// duration (expressed in seconds)
				animation.setDuration((long) (model.getDuration() * 1000.0));

				// The duration is stored in seconds, so 0.75 becomes 750 ms. Each end event
				// reaches advanceAnimation, which chains the next pass.
				animation.setAnimationListener(new AnimationEndListener(this));
				// Linear is the default. The easing names below replace it, and any other easing
				// value keeps linear.
				animation.setInterpolator(new LinearInterpolator());

				String easing = model.getEasing();
				if (easing.equals("ease-in")) {
					animation.setInterpolator(new AccelerateInterpolator());
				} else if (easing.equals("ease-out")) {
					animation.setInterpolator(new DecelerateInterpolator());
				} else if (easing.equals("ease") || easing.equals("ease-in-out")) {
					animation.setInterpolator(new AccelerateDecelerateInterpolator());
				}
			}

			// onShown detaches the image, so the first pass after each show adds it back. Later
			// passes find it already attached and skip the add, since a view may have only one
			// parent.
			if (imageView.getParent() == null) {
				animationContainer.addView(imageView);
			}

			// start animation
			animationContainer.startAnimation(animation);
		}
	}

	/**
	 * Called from the end listener. While hidden it neither counts nor restarts, which is what
	 * ends a looping animation.
	 */
	final void advanceAnimation() {
		if (getVisibility() == View.VISIBLE) {
			repeatCount++;
			startAnimation();
		}
	}

	@Override
	protected void setVisibilityAnimated(final int value, final double duration) {
		super.setVisibilityAnimated(value, duration);

		// reset repeat counter
		if (value != View.VISIBLE) {
			// Hiding clears the count so the full number of passes plays again on the next show.
			repeatCount = 0;
		}
	}

	@Override
	public void onShown() {
		super.onShown();

		// reset repeat counter
		repeatCount = 0;

		// The delay is in seconds, so 2.0 posts the starter 2000 ms later on this view's handler.
		double delay = model.getDelay();
		// Detaching the image keeps it hidden until the delayed start reattaches it at the
		// beginning of the first pass.
		animationContainer.removeView(imageView);

		// delay start animation
		postDelayed(new AnimationStarter(this), (long) (delay * 1000.0));
	}

}
