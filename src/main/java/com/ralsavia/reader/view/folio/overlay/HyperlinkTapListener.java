/*
 * Gesture callbacks for HyperlinkOverlayView: a down event shows the overlay's normalDrawable, a
 * single tap up shows pressedDrawable, and a confirmed single tap records analytics and asks the
 * hosting PPFolioReaderActivity to navigate to the button's URL.
 */
package com.ralsavia.reader.view.folio.overlay;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.ralsavia.reader.activity.folioreader.PPFolioReaderActivity;
import com.ralsavia.reader.analytics.AnalyticsManager;
import com.ralsavia.reader.model.folio.ButtonData;
import com.ralsavia.reader.util.DebugUtils;

class HyperlinkTapListener extends GestureDetector.SimpleOnGestureListener {

    final HyperlinkOverlayView overlay;

    HyperlinkTapListener(HyperlinkOverlayView overlay) {
        this.overlay = overlay;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        overlay.setBackgroundDrawable(overlay.normalDrawable);
        // Returns the SimpleOnGestureListener default, false, so later events depend on the view's
        // own touch handling.
        return super.onDown(e);
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        PPFolioReaderActivity activity = (PPFolioReaderActivity) overlay.getContext();
        DebugUtils.assertTrue(activity != null);
        ButtonData hyperlinkOverlayData = (ButtonData) overlay.overlayData;
        DebugUtils.assertTrue(hyperlinkOverlayData != null);

        boolean handled;
        // If either is missing the tap falls through to the default handler, which reports it as
        // not handled.
        if (activity != null && hyperlinkOverlayData != null) {
            // track event
            AnalyticsManager.getInstance().trackIssueDetail(hyperlinkOverlayData.getFolio().getLoader(), "hyperlink", hyperlinkOverlayData.getUrl(), hyperlinkOverlayData.getId());

            // log link before navigating
            DebugUtils.debugLog("FolioReader", String.format("HyperlinkOverlayView.OnTapped - id: %s, url: %s, requestConfirmation: %s", hyperlinkOverlayData.getId(), hyperlinkOverlayData.getUrl(), hyperlinkOverlayData.isReqNavConfirm()));
            // Passes the URL with the data's confirmation and open-in-app flags; analytics and
            // logging have already run.
            activity.navigateToUrl(hyperlinkOverlayData.getUrl(), hyperlinkOverlayData.isReqNavConfirm(), hyperlinkOverlayData.isOpenInApp());

            handled = true;
        } else {
            handled = super.onSingleTapConfirmed(e);
        }

        return handled;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        overlay.setBackgroundDrawable(overlay.pressedDrawable);

        return super.onSingleTapUp(e);
    }
}
