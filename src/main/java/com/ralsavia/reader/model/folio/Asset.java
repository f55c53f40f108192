/*
 * Models a folio asset parsed from an element. It holds a landscape flag, false by default, and
 * one ImageContentData per assetRendition element found at any depth, kept in document order.
 * getRenditions returns the list field itself, so changes made by callers reach the asset.
 */
package com.ralsavia.reader.model.folio;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Asset extends FolioItem {

    private final boolean landscape;
    private final ArrayList<ImageContentData> renditions;

    public Asset(ContentStack contentStack, Element assetNode) {
        super(contentStack);
        this.landscape = XmlParser.getBooleanAttribute(assetNode, "landscape", false);
        this.renditions = new ArrayList<>();

        NodeList renditionList = assetNode.getElementsByTagName("assetRendition");
        for (int i = 0; i < renditionList.getLength(); i++) {
            Element renditionNode = (Element) renditionList.item(i);
            ImageContentData imageContentData = new ImageContentData(this, renditionNode);
            renditions.add(imageContentData);
        }
    }

    public boolean isLandscape() {
        return landscape;
    }

    public ArrayList<ImageContentData> getRenditions() {
        return renditions;
    }

}
