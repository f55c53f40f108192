/*
 * Shows a slideshow overlay: a container placed and sized from the orientation's layout holds an
 * ImageSwitcher that cross-fades between slides, plus one tappable asset view per slide button. A
 * tap selects that slide on the model; as SlideChangeListener, onSlideChanged then starts a
 * BitmapLoadTask that fills currentBitmap and updates the switcher. Attach registers the listener,
 * may schedule a SlideshowAdvancer and adds the container; detach undoes this and recycles the
 * current bitmap.
 */
package com.ralsavia.reader.view.folio.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.view.GestureDetector;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;

import com.ralsavia.android.mediaworld.R;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.view.ImageViewFactory;
import com.ralsavia.reader.model.folio.ContentFormat;
import com.ralsavia.reader.model.folio.OverlayAsset;
import com.ralsavia.reader.model.folio.SlideChangeListener;
import com.ralsavia.reader.model.folio.SlideShowLayout;
import com.ralsavia.reader.model.folio.SlideShowOverlayData;
import com.ralsavia.reader.util.PageBitmapLoader;
import com.ralsavia.reader.view.FolioHost;
import com.ralsavia.reader.view.folio.AssetView;
import com.ralsavia.reader.view.folio.FolioItemView;
import com.ralsavia.reader.view.folio.PPFolioViewPager;
import com.ralsavia.reader.view.folio.PPScrollView;

public class SlideshowOverlayView extends OverlayView implements
        SlideChangeListener {
    final SlideShowOverlayData slideshowData;
    /**
     * Field initialisers run after the superclass constructor, so folioView is already set here.
     */
    final PageBitmapLoader bitmapRenderer = new PageBitmapLoader(this.folioView);
    private final FrameLayout container = new FrameLayout(getContext());

    final ImageSwitcher imageSwitcher = new ImageSwitcher(getContext());
    /**
     * Written by BitmapLoadTask on a background thread, shown on the UI thread, and recycled and
     * nulled on detach.
     */
    Bitmap currentBitmap;

    public SlideshowOverlayView(Context context,
            SlideShowOverlayData data, boolean forward, float scale,
            FolioHost folioView_, PPScrollView scrollView, PPFolioViewPager viewPager) {
        super(context, data, forward, scale, folioView_, scrollView, viewPager);
        this.slideshowData = data;
        SlideShowLayout layout = data.getLayout(forward);
        // Without a layout for this orientation the container gets no switcher and no slide
        // buttons.
        if (layout != null) {
            // Layout values are scaled to pixels and truncated: width 300 at scale 1.5 gives 450,
            // left 11 at 1.5 gives 16.
            LayoutParams lp = new LayoutParams(
                    (int) ((layout.getWidth() * scale)),
                    (int) (layout.getHeight() * scale));
            lp.leftMargin = (int) (layout.getLeft() * scale);
            lp.topMargin = (int) (layout.getTop() * scale);
            container.setLayoutParams(lp);
            imageSwitcher.setLayoutParams(new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

            imageSwitcher.setFactory(new ImageViewFactory(context));

            Animation in = AnimationUtils.loadAnimation(context,
                    R.anim.fade_in);
            Animation out = AnimationUtils.loadAnimation(context,
                    R.anim.fade_out);
            // Cross-fade delay in seconds to milliseconds, so 0.5 gives 500; 0 when cross-fading
            // is off, so slides swap instantly.
            long duration = slideshowData.isCrossFadeImages() ? (long) (slideshowData
                    .getCrossFadeImagesDelay() * 1000) : 0;
            in.setDuration(duration);
            in.setStartOffset(0);
            out.setDuration(duration);

            imageSwitcher.setInAnimation(in);
            imageSwitcher.setOutAnimation(out);

            container.addView(imageSwitcher);
            for (int i = 0; i < layout.getButtonCount(); i++) {
                addSlide(scale, layout, i);
            }
        }

        if (PPApplication.enabled) {
            debugColor = Color.argb(90, 20, 250, 50);
        }
    }

    /**
     * Button bounds are scaled the same way and placed relative to the container; each button
     * carries its own index i into SlideshowTapListener.
     */
    private void addSlide(float scale, SlideShowLayout layout, int i) {
        OverlayAsset slide = layout.getSlideForButton(i);
        FolioItemView assetView = new AssetView(getContext(), slide,
                scale, folioView);
        Rect bounds = layout.getButtonBounds(i);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                (int) (bounds.width() * scale),
                (int) (bounds.height() * scale));
        lp.leftMargin = (int) (bounds.left * scale);
        lp.topMargin = (int) (bounds.top * scale);
        assetView.setLayoutParams(lp);
        SlideshowTapListener listener = new SlideshowTapListener(this, i);
        GestureDetector gestureDetector = new GestureDetector(listener);
        assetView.setOnTouchListener(new SlideshowTouchListener(
                this, gestureDetector));
        // Leaves the view clickable with no click handler; taps are handled by the gesture
        // detector.
        assetView.setOnClickListener(null);
        if (PPApplication.enabled) {
            assetView.setBackgroundColor(debugColor + 100);
        }
        container.addView(assetView);
    }



    private void scheduleAdvance() {
        // The current index is reselected, 300 ms later, only when the model reports its default
        // slide as selected.
        if (slideshowData.isDefaultSelected()) {
            postDelayed(new SlideshowAdvancer(this), 300);
        }
    }

    @Override
    public void onSlideChanged(Uri targetUri, ContentFormat type) {
        new BitmapLoadTask(this, targetUri, type).execute();
    }

    @Override
    public void onShown() {

    }

    @Override
    protected void onAttachedToWindow() {
        // The listener is added and the container attached before the superclass registers its own
        // listeners and applies visibility.
        slideshowData.addListener((SlideChangeListener) this);
        scheduleAdvance();
        addView(container);
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Image views are cleared before the bitmap is recycled, so no view is left holding a
        // recycled bitmap.
        removeView(container);
        slideshowData.removeListener((SlideChangeListener) this);
        if (currentBitmap != null) {
            for (int i = 0; i < imageSwitcher.getChildCount(); i++) {
                ((ImageView) imageSwitcher.getChildAt(i)).setImageDrawable(null);
            }
            currentBitmap.recycle();
            currentBitmap = null;
        }
        super.onDetachedFromWindow();
    }

}
