/*
 * Describes one asset of an overlay, read from its element: id, a landscape flag that defaults to
 * false, and a URI that the content stack resolves from the element's text. It also holds a
 * ContentFormat type that defaults to RASTER, a tag, and an OverlaySize built from width and
 * height that default to 0.0. getTextContent joins the text of all descendants. A missing id or
 * tag gives an empty string.
 */
package com.ralsavia.reader.model.folio;

import android.net.Uri;

import org.w3c.dom.Element;

public class OverlayAsset extends FolioItem {

    private final boolean landscape;
    private final Uri uri;
    private final ContentFormat type;
    private final String tag;
    private final OverlaySize size;

    public OverlayAsset(Overlay overlay, Element overlayAssetNode) {
        super(overlay, overlayAssetNode);

        this.itemId = overlayAssetNode.getAttribute("id");
        this.landscape = XmlParser.getBooleanAttribute(overlayAssetNode, "landscape", false);
        this.uri = getContentStack().resolveUri(overlayAssetNode.getTextContent(), false);
        this.type = (ContentFormat) XmlParser.getEnumAttribute(overlayAssetNode, "type",
                ContentFormat.RASTER, ContentFormat.class);
        this.tag = overlayAssetNode.getAttribute("tag");

        double width = XmlParser.getDoubleAttribute(overlayAssetNode, "width", 0.0);
        double height = XmlParser.getDoubleAttribute(overlayAssetNode, "height", 0.0);
        this.size = new OverlaySize(width, height);
    }

    public OverlaySize getSize() {
        return size;
    }

    public boolean isLandscape() {
        return landscape;
    }

    public Uri getUri() {
        return uri;
    }

    public ContentFormat getType() {
        return type;
    }

    public String getTag() {
        return tag;
    }
}
