package com.ralsavia.reader.fragment.webpanel;

import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.util.BoundsListener;

class ScrollAlphaListener implements BoundsListener {

    final WebPanelFragment panel;
    final ColorDrawable alphaDrawable;

    ScrollAlphaListener(WebPanelFragment panel, ColorDrawable alphaDrawable) {
        this.panel = panel;
        this.alphaDrawable = alphaDrawable;
    }

    @Override
    public void onBoundsChanged(View v, int left, int top, int right, int bottom) {
        // fancy effect but the less is the view translation, more is the alpha transparency
        // (more visible the action bar)
        // set a fixed scroll limit in dp and make alpha effect end there
        int soFar = PPApplication.dpToPx(340);
        // Top is clamped to 0..340dp; for example, 170dp of 340 gives 0.5, so alpha is 127.
        float pct = (float) (Math.min(Math.max(top, 0), soFar)) / (float) soFar;
        // simulates the alpha change (0.0 - 1.0)
        int alpha = (int) (255.0f * pct);
        alphaDrawable.setAlpha(alpha);
    }

}
