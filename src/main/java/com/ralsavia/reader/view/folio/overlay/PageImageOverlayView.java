/*
 * Displays one page's content through an AssetView, showing the orientation-matching thumbnail as
 * a background until loading finishes. State changes drive loading: entering ContentActive loads
 * the content when the current frame is 0, any other state clears it, and detaching releases and
 * clears it. Loading is handed a ClearBackgroundCallback that removes the thumbnail background.
 */
package com.ralsavia.reader.view.folio.overlay;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.RelativeLayout;

import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.model.folio.ItemData;
import com.ralsavia.reader.model.folio.OverlayAsset;
import com.ralsavia.reader.model.folio.ViewState;
import com.ralsavia.reader.view.FolioHost;
import com.ralsavia.reader.view.folio.AssetView;
import com.ralsavia.reader.view.folio.FolioItemView;
import com.ralsavia.reader.view.folio.PPFolioViewPager;
import com.ralsavia.reader.view.folio.PPScrollView;

import java.util.ArrayList;
import java.util.List;

public class PageImageOverlayView extends OverlayView{

    private OverlayAsset imagePage;
    private final FolioItemView contentView;
    private final ItemData pageData;

    public PageImageOverlayView(Context context, ItemData pageData, boolean isForward, float zoom, FolioHost host, PPScrollView pScroll, PPFolioViewPager pager) {
        super(context, pageData, isForward, zoom, host, pScroll, pager);

        init();

        this.pageData = pageData;
        // Stays empty when the page has no overlay assets, so the lookup below returns null and
        // the AssetView gets a null asset.
        List<OverlayAsset> overlayAssets = new ArrayList<>(0);

        // extract background
        if(pageData.getOverlayAssets() != null){

            overlayAssets = pageData.getOverlayAssets();
            List<OverlayAsset> thumbnails = pageData.getThumbnails();
            if (thumbnails != null) {
                // imagePage is null if no thumbnail matches the orientation; the background is then left unset.
                imagePage = findMatchingPage(thumbnails, isForward);

                if (imagePage != null) {
                    // set background to thumbnail
                    backgroundDrawable = (BitmapDrawable) BitmapDrawable.createFromPath(imagePage.getUri().toString());
                    setBackgroundDrawable(backgroundDrawable);
                }
            }
        }

        // locate the overlay asset matching the orientation
        OverlayAsset asset = findMatchingPage(overlayAssets, isForward);

        // The content fills the overlay and is built with the inherited scale and folioView.
        contentView = new AssetView(getContext(), asset, this.scale, folioView);
        contentView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
        addView((View) contentView);

        if (PPApplication.enabled) {
            debugColor = Color.argb(30, 255, 255, 0);
        }
    }

    /**
     * First entry whose isLandscape() equals the flag, or null; the same lookup serves thumbnails
     * and overlay assets.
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

    private void init() {

    }

    private BitmapDrawable backgroundDrawable;

    @Override
    public void onStateChanged(ViewState state, boolean animated) {
        super.onStateChanged(state, animated);
        if (state == ViewState.ContentActive) {
            // The frame number is passed as the visibility argument; View.VISIBLE is 0, so content
            // loads only while the current frame is 0.
            onVisibilityChanged(this, pageData.getCurrentFrame());
        } else {
            if (contentView != null) {
                // Any state other than ContentActive drops the loaded content.
                contentView.clear();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (contentView != null) {
            contentView.release();
            contentView.clear();
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        if (contentView != null && visibility == VISIBLE) {
            // Also reached from framework visibility changes, since this overrides
            // View.onVisibilityChanged; super is not called and values other than VISIBLE do
            // nothing.
            contentView.loadIfNeeded(new ClearBackgroundCallback(this));
        }
    }
}
