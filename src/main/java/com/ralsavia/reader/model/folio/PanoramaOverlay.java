/*
 * An Overlay whose <data> element also carries panorama view values: fov with fovMin and fovMax,
 * rotX and rotY, and up, down, left and right limits. The base constructor runs first and parses
 * everything else. Every value here defaults to 0.0 and stays 0.0 when there is no <data> element.
 */
package com.ralsavia.reader.model.folio;

import org.w3c.dom.Element;

public class PanoramaOverlay extends Overlay {

    private double fov, rotX, rotY;
    private double fovMin, fovMax;
    private double upLimit, downLimit;
    private double leftLimit, rightLimit;

    public PanoramaOverlay(FolioItem parent, Element overlayNode) {
        super(parent, overlayNode);

        Element dataNode = (Element) overlayNode.getElementsByTagName("data").item(0);
        if (dataNode != null) {
            this.fov = XmlParser.getDoubleValue(dataNode, "fov", 0.0, true);
            this.rotX = XmlParser.getDoubleValue(dataNode, "rotX", 0.0, true);
            this.rotY = XmlParser.getDoubleValue(dataNode, "rotY", 0.0, true);
            this.fovMin = XmlParser.getDoubleValue(dataNode, "fovMin", 0.0, true);
            this.fovMax = XmlParser.getDoubleValue(dataNode, "fovMax", 0.0, true);
            this.upLimit = XmlParser.getDoubleValue(dataNode, "upLimit", 0.0, true);
            this.downLimit = XmlParser.getDoubleValue(dataNode, "downLimit", 0.0, true);
            this.leftLimit = XmlParser.getDoubleValue(dataNode, "leftLimit", 0.0, true);
            this.rightLimit = XmlParser.getDoubleValue(dataNode, "rightLimit", 0.0, true);
        }
    }
}
