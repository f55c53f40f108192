/*
 * Builds the view of one folio content stack on demand. refresh shows a progress bar until the
 * stack's state is LOADED. Then, only once, it scales the stack to the screen width and stacks the
 * page images for the current orientation in a RelativeLayout inside a PPScrollView, with overlay
 * views placed by their scaled bounds. setActive records whether the stack is current and, once
 * the view is built, applies ContentActive or ContentInvisible to the stack and each overlay view.
 * The scale and page height set while building also drive jumpToPage and scrollToPage.
 */
package com.ralsavia.reader.view.folio;

import android.content.Context;
import android.graphics.Rect;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.ralsavia.reader.model.LoadState;
import com.ralsavia.reader.model.folio.Asset;
import com.ralsavia.reader.model.folio.ContentStack;
import com.ralsavia.reader.model.folio.ImageContentData;
import com.ralsavia.reader.model.folio.Overlay;
import com.ralsavia.reader.model.folio.ViewState;
import com.ralsavia.reader.model.folio.ViewType;
import com.ralsavia.reader.model.folio.XmlParser;
import com.ralsavia.reader.view.FolioHost;
import com.ralsavia.reader.view.folio.overlay.OverlayView;

import java.util.ArrayList;
import java.util.List;

/**
 * One content stack of a folio: its pages one below the other in a vertical scroller, with the
 * overlays placed over them. Until the stack has downloaded a progress wheel is shown.
 */
public class ContentStackView extends FrameLayout {

    private final ContentStack stack;
    private final boolean landscape;
    private final FolioHost host;
    private final PPFolioViewPager pager;
    private PPScrollView scrollView;
    private RelativeLayout canvas;
    private final List<OverlayView> overlayViews = new ArrayList<>();
    private OnTouchListener touchListener;
    private float scale;
    private int pageHeight;
    private boolean built;
    private boolean active;

    public ContentStackView(Context context, ContentStack stack, boolean landscape, FolioHost host, PPFolioViewPager pager) {
        super(context);
        this.stack = stack;
        this.landscape = landscape;
        this.host = host;
        this.pager = pager;
        // A stack that is already loaded is built at once; otherwise a later refresh call builds
        // it.
        refresh();
    }

    public ContentStack getContentStack() {
        return stack;
    }

    /**
     * Builds the pages once the stack has loaded; shows the progress wheel before.
     */
    public void refresh() {
        // Building happens only once; later refresh calls keep the existing views.
        if (built) {
            return;
        }
        // Removes the progress bar of an earlier call, so repeated calls while loading leave just
        // one.
        removeAllViews();
        if (stack.getState() != LoadState.LOADED) {
            ProgressBar progress = new ProgressBar(getContext());
            addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            return;
        }
        built = true;

        int width = getResources().getDisplayMetrics().widthPixels;
        int stackWidth = landscape ? stack.getWideDimension() : stack.getNarrowDimension();
        int stackHeight = landscape ? stack.getNarrowDimension() : stack.getWideDimension();
        // Example: a 1080-pixel screen and a stack 768 wide give scale 1.40625; a stack width of 0
        // keeps scale 1 instead of dividing by zero.
        scale = stackWidth > 0 ? (float) width / stackWidth : 1f;

        scrollView = new PPScrollView(getContext());
        canvas = new RelativeLayout(getContext());
        // A listener set before building is attached here; setTouchListener attaches one set after
        // building.
        if (touchListener != null) {
            canvas.setOnTouchListener(touchListener);
        }

        // pages, one below the other
        int top = 0;
        // The fallback height for pages whose content size has no height, and the step for
        // jumpToPage and scrollToPage.
        pageHeight = (int) (stackHeight * scale);
        if (stack.getAssets() != null) {
            for (Asset asset : stack.getAssets()) {
                // Only assets of the current orientation become pages.
                if (asset.isLandscape() != landscape) {
                    continue;
                }
                ImageContentData content = XmlParser.findItem(asset.getRenditions(), ViewType.CONTENT);
                if (content == null || content.getSourceUri() == null) {
                    continue;
                }
                // Example at scale 1.40625: a content height of 1024 gives a 1440-pixel page, so
                // the pages sit at top margins 0, 1440, 2880 and so on.
                int height = content.getSize().getHeight() > 0 ? (int) (content.getSize().getHeight() * scale) : pageHeight;
                ImageView page = new ImageView(getContext());
                page.setScaleType(ImageView.ScaleType.FIT_XY);
                page.setImageURI(content.getSourceUri());
                // Each page is the full screen width, whatever its source width.
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
                lp.topMargin = top;
                canvas.addView(page, lp);
                top += height;
            }
        }

        // overlays over the pages
        if (stack.getOverlays() != null) {
            for (Overlay overlay : stack.getOverlays()) {
                // Overlays for which create returns null get no view and are left out of
                // overlayViews, so setActive never reaches them.
                OverlayView view = OverlayView.create(getContext(), overlay, landscape, scale, host, scrollView, pager);
                if (view == null) {
                    continue;
                }
                Rect bounds = overlay.getBounds(landscape);
                // Bounds are scaled like the pages: left 100, top 200, 300 by 150 at scale 1.40625
                // become margins 140 and 281 and a 421 by 210 view.
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int) (bounds.width() * scale), (int) (bounds.height() * scale));
                lp.leftMargin = (int) (bounds.left * scale);
                lp.topMargin = (int) (bounds.top * scale);
                canvas.addView(view, lp);
                overlayViews.add(view);
                // The content grows to the bottom of the lowest overlay when an overlay reaches
                // past the last page.
                top = Math.max(top, lp.topMargin + lp.height);
            }
        }
        Log.d("FolioReader", String.format("ContentStackView - stack %s built, %d overlays, scale %f", stack.getId(), overlayViews.size(), scale));

        // The canvas gets the full content height, so the scroller can reach every page and
        // overlay.
        scrollView.addView(canvas, new LayoutParams(width, top));
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // A setActive call made before building only stored the flag; now that the overlays exist,
        // the state is applied.
        if (active) {
            setActive(true);
        }
    }

    public void setTouchListener(OnTouchListener listener) {
        touchListener = listener;
        // Before building there is no canvas; refresh attaches the stored listener.
        if (canvas != null) {
            canvas.setOnTouchListener(listener);
        }
    }

    /**
     * The current stack has its overlays running; the others are stopped.
     */
    public void setActive(boolean value) {
        active = value;
        // Without overlays there is nothing to update; refresh applies the stored flag after
        // building.
        if (!built) {
            return;
        }
        ViewState state = value ? ViewState.ContentActive : ViewState.ContentInvisible;
        stack.applyState(state, landscape);
        for (OverlayView view : overlayViews) {
            view.onStateChanged(state, false);
        }
    }

    public List<OverlayView> getOverlayViews() {
        return overlayViews;
    }

    public PPScrollView getScrollView() {
        return scrollView;
    }

    /**
     * Moves to the page at once.
     */
    public void jumpToPage(int page) {
        if (scrollView != null) {
            // The offset is page times pageHeight, e.g. 2880 for page 2 with 1440-pixel pages;
            // before building there is no scroll view and nothing happens.
            scrollView.scrollToOffset(page * pageHeight);
        }
    }

    public void scrollToPage(int page) {
        if (scrollView != null) {
            // The animated form of jumpToPage, with the same offset.
            scrollView.smoothScrollTo(0, page * pageHeight);
        }
    }
}
