/*
 * Overlay view that adds nothing to the base OverlayView beyond calling showDebugInfo once the
 * superclass constructor has finished.
 */
package com.ralsavia.reader.view.folio.overlay;

import android.content.Context;

import com.ralsavia.reader.model.folio.Overlay;
import com.ralsavia.reader.view.FolioHost;
import com.ralsavia.reader.view.folio.PPFolioViewPager;
import com.ralsavia.reader.view.folio.PPScrollView;

public class SimpleOverlayView extends OverlayView {

    public SimpleOverlayView(Context context, Overlay data, boolean isForward, float zoom, FolioHost host, PPScrollView pScroll, PPFolioViewPager pager) {
        super(context, data, isForward, zoom, host, pScroll, pager);

        showDebugInfo();
    }

}
