/*
 * Shows a pannable, zoomable image in a FullscreenWebView created the first time the overlay is
 * shown and removed again when the web view reports a tap. Touches on the overlay go through
 * ImagePanTouchListener to a GestureDetector, and both inherited ignore flags are set. onShown
 * picks the asset matching the orientation flag, wraps its file URI in a small HTML page and
 * derives zoom limits from the overlay and image bounds.
 */
package com.ralsavia.reader.view.folio.overlay;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.util.Log;
import android.view.GestureDetector;
import android.widget.RelativeLayout;

import com.ralsavia.reader.model.folio.OverlayAsset;
import com.ralsavia.reader.model.folio.ViewState;
import com.ralsavia.reader.model.folio.ViewportData;
import com.ralsavia.reader.view.FolioHost;
import com.ralsavia.reader.view.FullscreenWebView;
import com.ralsavia.reader.view.TapListener;
import com.ralsavia.reader.view.folio.PPFolioViewPager;
import com.ralsavia.reader.view.folio.PPScrollView;

import java.util.List;

/**
 * Pan/Zoom Overlay View implementation.
 *
 */
public class ImagePanOverlayView extends OverlayView implements TapListener {

    final ViewportData data;

    FullscreenWebView imageView;

    private OverlayAsset imageItem;
    GestureDetector gestureDetector;
    /**
     * Set in onShown; minZoom starts at 0.2 and is replaced by the fit ratio only when image
     * bounds are known.
     */
    private float initialZoom;
    private float minZoom;
    private float fitZoom;

    public ImagePanOverlayView(Context context, ViewportData data, boolean isForward, float zoom, FolioHost host, PPScrollView pScroll, PPFolioViewPager pager) {
        super(context, data, isForward, zoom, host, pScroll, pager);

        initGestureListeners();

        this.data = data;

        debugColor = Color.argb(90, 135, 206, 250);
    }

    /**
     * Returns the first asset whose isLandscape() equals the flag, or null for an empty list or no
     * match.
     */
    private OverlayAsset findMatchingPage(List<OverlayAsset> thumbnails, boolean isPortrait) {
        OverlayAsset matchingPage;
        for (OverlayAsset page : thumbnails) {
            if (page.isLandscape() == isPortrait) {
                matchingPage = page;
                return matchingPage;
            }
        }
        return null;
    }

    private void initGestureListeners() {
        gestureDetector = new GestureDetector(new FolioTapListener(this));
        ImagePanTouchListener touchListener = new ImagePanTouchListener(this);

        ignoreInStack = true;
        ignoreInPager = true;

        setOnTouchListener(touchListener);
        setOnClickListener(null);
    }


    @Override
    public void onTap() {
        // Reached through TapListener when the web view is tapped; imageView keeps its reference,
        // so the null check in onShown does not rebuild it afterwards.
        removeView(imageView);
    }

    @Override
    protected void onMessage(String message) {
        super.onMessage(message);

        if (message.equals("RenderingMode")) {
            if (data.getContentState() == ViewState.ContentInvisible && imageView != null) {
            }
        }
    }

    /**
     * Creates the web view showing the image that matches the orientation, if not created yet.
     */
    @Override
    public void onShown() {
        super.onShown();

        // load image if needed
        if (imageView == null && data.getOverlayAssets() != null) {

            // Without a matching asset no web view is created, and a later onShown tries again
            // since imageView is still null.
            OverlayAsset asset = findMatchingPage(data.getOverlayAssets(), isForward());
            if (asset == null)
                return;

            imageItem = asset;

            imageView = new FullscreenWebView(getContext());
            imageView.setDoubleTapEnabled(false);
            imageView.setTapListener(this);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
            imageView.setLayoutParams(layoutParams);
            imageView.setBackgroundColor(Color.argb(1, 0, 0, 0));
            // The image is referenced by file URI inside minimal HTML whose viewport meta sets
            // maximum-scale=1.
            String html = "<html><head><meta name=\"viewport\" content=\"maximum-scale=1\" /></head><body><img src=\"file://" + imageItem.getUri().toString() + "\"></body></html>";
            imageView.loadDataWithBaseURL("", html, "text/html", "utf-8", "");
            imageView.getSettings().setSupportZoom(true);
            imageView.getSettings().setLoadWithOverviewMode(true);
            imageView.getSettings().setUseWideViewPort(true);
            imageView.getSettings().setBuiltInZoomControls(true);
            // setDisplayZoomControls exists only from API 11, hence the SDK check; it hides the
            // on-screen zoom buttons while pinch zoom stays enabled.
            if (Build.VERSION.SDK_INT > 10) {
                imageView.getSettings().setDisplayZoomControls(false);
            }

            initialZoom = 1f * scale;
            // calculate min zoom so image cannot be zoomed out creating holes in the view
            minZoom = 0.2f;
            Rect bounds = forward ? data.getImageLandscapeBounds() : data.getImagePortraitBounds();
            if (bounds != null) {
                Rect viewBounds = getOverlayBounds();
                // The scale factor appears in numerator and denominator alike, so minZoom is the
                // smaller of the view-to-image width and height ratios, the zoom at which the
                // whole image fits both ways; fitZoom keeps that value.
                minZoom = Math.min(
                        (viewBounds.width() * scale) / (bounds.width() * scale),
                        (viewBounds.height() * scale) / (bounds.height() * scale));
                fitZoom = minZoom;
            }

            Log.d("FolioReader", String.format("ImagePanOverlayView.Start - image size: %dx%d, zoom: %s-1.00", imageView.getWidth(), imageView.getHeight(), minZoom));

            addView(imageView);

        }
    }

}
