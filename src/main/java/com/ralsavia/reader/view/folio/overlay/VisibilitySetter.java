/*
 * Sets a stored visibility on a stored view when run; OverlayView.setVisibilityOnUi posts it with
 * runOnUiThread so the change happens on the UI thread.
 */
package com.ralsavia.reader.view.folio.overlay;

import android.view.View;

final class VisibilitySetter implements Runnable {
    final OverlayView outer;
    final View view;
    final int visibility;

    VisibilitySetter(OverlayView outer, View view,
            int visibility) {
        this.outer = outer;
        this.view = view;
        this.visibility = visibility;
    }

    @Override
    public void run() {
        this.view.setVisibility(this.visibility);
    }
}
