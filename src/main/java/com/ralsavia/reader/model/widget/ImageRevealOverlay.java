/*
 * Holds the background and overlay image URIs of an image reveal widget, both taken from the
 * shared WidgetConfiguration when the overlay is built.
 */
package com.ralsavia.reader.model.widget;

import android.net.Uri;

import com.ralsavia.reader.model.folio.FolioItem;
import com.ralsavia.reader.util.DebugUtils;

import org.w3c.dom.Element;

public class ImageRevealOverlay extends WidgetOverlay {
    private final Uri backgroundUri;
    private final Uri overlayUri;

    public ImageRevealOverlay(FolioItem parentFolio, Element node, WidgetConfiguration conf) {
        super(parentFolio, node, conf);

        // Both files are required; createOverlay checks that both exist before choosing this
        // class.
        backgroundUri = conf.getUri("backgroundImage");
        DebugUtils.assertTrue(backgroundUri != null);

        overlayUri = conf.getUri("overlayImage");
        DebugUtils.assertTrue(overlayUri != null);
    }

    public Uri getBackgroundUri() {
        return backgroundUri;
    }

    public Uri getOverlayUri() {
        return overlayUri;
    }

}
