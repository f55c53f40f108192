package com.ralsavia.reader.model.folio;

import android.graphics.Rect;

import com.ralsavia.reader.util.DebugUtils;

import org.w3c.dom.Element;

/**
 * This class represents a button in the slideshow layout which will allow the user to navigate the slideshow
 *
 */
class SlideShowButton {

    final SlideShowLayout layout;
    private final String targetId;
    private final String defaultId;
    private final String selectedId;
    private final boolean stopEnabled;
    private final Rect bounds;

    /**
     * The constructor populates the object with the button attributes
     * @param owner is the layout owning this button
     * @param dataElement is the xml containing the button tags
     */
    SlideShowButton(SlideShowLayout owner, Element dataElement) {
        this.layout = owner;
        Element	element;

        // read button data
        this.targetId=dataElement.getAttribute("targetID");
        this.defaultId=dataElement.getAttribute("defaultID");
        this.selectedId=dataElement.getAttribute("selectedID");
        this.stopEnabled=XmlParser.getBooleanAttribute(dataElement, "stopEnabled", false);
        // stopEnabled is unsupported, so a true value trips a debug assertion.
        DebugUtils.assertTrueWithMessage(!stopEnabled, "SlideShowOverlayButtonData: attribute stopEnabled is "+stopEnabled);

        // If the button has no rectangle element, item(0) is null and it is passed on to getRect
        // unchanged.
        element = (Element) dataElement.getElementsByTagName("rectangle").item(0);
        this.bounds=XmlParser.getRect(element);
    }

    /**
     * Returns the button target
     * @return the button target id
     */
    final String getTargetId() {
        return targetId;
    }

    /**
     * Returns the button default
     * @return the button default id
     */
    final String getDefaultId() {
        return defaultId;
    }

    /**
     * Returns the button bounds
     * @return the bounds
     */
    final Rect getBounds() {
        return bounds;
    }

}
