package com.ralsavia.reader.model.folio;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * This class represents the layout (buttons) and position of a slide show.
 *
 */
public class SlideShowLayout {

    final SlideShowOverlayData owner;
    private Rect displayBounds;
    private final List<SlideShowButton> buttons;

    /**
     * The constructor populates the object with the layout attributes
     * @param owner is the owner of this layout
     * @param dataElement is the xml containing the layout tags
     */
    public SlideShowLayout(SlideShowOverlayData owner, Element dataElement) {
        this.owner = owner;
        NodeList		nodeList;
        Element			element;
        SlideShowButton	button;

        buttons = new ArrayList<SlideShowButton>();
        // read display bounds
        nodeList = dataElement.getElementsByTagName("displayBounds");
        if (nodeList.getLength()>0) {
            element = (Element) nodeList.item(0);
            // getElementsByTagName searches all descendants, so this takes the first rectangle
            // anywhere inside displayBounds.
            element = (Element) element.getElementsByTagName("rectangle").item(0);
            this.displayBounds = XmlParser.getRect(element);
        }

        // read buttons data
        nodeList = dataElement.getElementsByTagName("button");
        for(int j=0;j<nodeList.getLength();j++) {
            element = (Element) nodeList.item(j);
            button = new SlideShowButton(this, element);
            buttons.add(button);
        }
    }

    /**
     * Returns the width of this layout
     * @return width of this layout
     */
    public int getWidth() {
        return displayBounds.width();
    }

    /**
     * Returns the OverlayAsset based on button number
     * @param number is the number of the button
     * @return overlay associated with the button
     */
    public OverlayAsset getSlideForButton(int number) {
        // An out-of-range number throws IndexOutOfBoundsException. This method has no empty-list
        // guard like the one in getButtonBounds.
        String id = buttons.get(number).getDefaultId();

        for (OverlayAsset a : owner.getOverlayAssets()) {
            if (a.getTag().equals(id)) {
                return a;
            }
        }

        return null;
    }

    /**
     * Returns the height of this layout
     * @return height of this layout
     */
    public int getHeight() {
        return displayBounds.height();
    }

    /**
     * Returns the bounds of this button
     * @param number is the number of the button
     * @return bounds of the button
     */
    public Rect getButtonBounds(int number) {
        // The guard only covers an empty list; an out-of-range index on a non-empty list still
        // throws.
        Rect		bounds=new Rect(); // to return a default value in case this button does not exist
        if(buttons!=null && buttons.size()>0){
            bounds = buttons.get(number).getBounds();
        }
        return bounds;
    }

    /**
     * Returns the original left position of this layout
     * @return left position
     */
    public int getLeft() {
        return displayBounds.left;
    }

    /**
     * Returns the button targets
     * @param number is the number of the button
     * @return the button targets
     */
    public String getButtonTarget(int number) {
        // An empty string stands for "no target", and selectSlide then looks it up as an ordinary
        // tag.
        if(buttons!=null && buttons.size()>0){
            return buttons.get(number).getTargetId();
        }
        else{
            return "";
        }
    }

    /**
     * Returns the original top position of this layout
     * @return top position
     */
    public int getTop() {
        return displayBounds.top;
    }

    /**
     * Returns the number of buttons for this layout
     * @return number of buttons
     */
    public int getButtonCount() {
        return buttons.size();
    }

}
