/*
 * Touch listener for a panel's web view. On each touch from Honeycomb on, it reapplies the layer
 * type from the hwacceleration parameter of the panel's initial URL. It then forwards the event to
 * the panel's gesture detector when one is set. It consumes only cancel events, leaving all others
 * to the web view.
 */
package com.ralsavia.reader.fragment.webpanel;

import android.os.Build;
import android.view.MotionEvent;
import android.view.View;

import com.ralsavia.reader.util.PPUtilities;

class WebPanelTouchListener implements View.OnTouchListener {

    final WebPanelFragment panel;

    WebPanelTouchListener(WebPanelFragment webPanelFragment) {
        panel = webPanelFragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // update the layer type from the hwacceleration query parameter
            boolean hwLayer = Boolean
                    .parseBoolean(PPUtilities.getQueryParameter(panel.initialUrl, "hwacceleration"));
            panel.setHardwareLayer(hwLayer);
        }

        if (panel.gestureDetector != null) {
            panel.gestureDetector.onTouchEvent(event);
        }

        return (event.getAction() == MotionEvent.ACTION_CANCEL);
    }

}
