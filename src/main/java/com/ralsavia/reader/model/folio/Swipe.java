/*
 * Parses a swipe element into a SwipeDirection type that defaults to VERTICALSWIPE, a handler
 * attribute that is empty when missing, and a reverseDirection flag that defaults to false. All
 * three are fixed after construction.
 */
package com.ralsavia.reader.model.folio;

import org.w3c.dom.Element;

public class Swipe {

    private final SwipeDirection type;
    private final String handler;
    private final boolean reverseDirection;

    public Swipe(Element swipeNode) {
        this.type = (SwipeDirection) XmlParser.getEnumAttribute(swipeNode, "type",
                SwipeDirection.VERTICALSWIPE, SwipeDirection.class);
        this.handler = swipeNode.getAttribute("handler");
        this.reverseDirection = XmlParser.getBooleanAttribute(swipeNode, "reverseDirection", false);
    }

    public SwipeDirection getType() {
        return type;
    }

    public String getHandler() {
        return handler;
    }

    public boolean isReverseDirection() {
        return reverseDirection;
    }

}
