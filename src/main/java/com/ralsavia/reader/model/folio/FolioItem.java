/*
 * Base of the folio item tree. Each item keeps its parent link and an id, and stores its XML
 * element only when PPApplication.enabled is set. Items that implement HasChildren are containers:
 * applyState and findById recurse depth-first through getChildren, while getFolio and
 * getContentStack walk the parent links upward.
 */
package com.ralsavia.reader.model.folio;

import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.util.DebugUtils;

import java.util.Iterator;

import org.w3c.dom.Element;

public abstract class FolioItem {
    protected String itemId;
    private final FolioItem parent;
    private Element element;

    public FolioItem(FolioItem localParent) {
        parent = localParent;
    }

    public FolioItem(FolioItem localParent, Element xmlElement) {
        parent = localParent;

        if (PPApplication.enabled) {
            this.element = xmlElement;
        }
    }

    /**
     * In this base class, applyState only forwards the same state and flag to each child of a
     * HasChildren item, depth-first; a null child list stops the recursion.
     */
    public void applyState(ViewState state, boolean configChanged) {
        // propagate to all children
        HasChildren currentFolioItem = null;
        if (this instanceof HasChildren) currentFolioItem = (HasChildren)this;

        if ((currentFolioItem != null) && (currentFolioItem.getChildren() != null)) {
            for (FolioItem childFolioItem : currentFolioItem.getChildren()) {
                childFolioItem.applyState(state, configChanged);
            }
        }
    }

    /**
     * Fails a DebugUtils assertion whose text holds this item's class name and the message, when
     * one is given.
     */
    public void checkAssert(boolean condition, String message) {
        if (!condition) {
            if (message != null) {
                DebugUtils.assertTrueWithMessage(false, String.format("%s.Assert - assert failed %s", this.getClass().toString(), message));
            } else {
                DebugUtils.assertTrueWithMessage(false, String.format("%s.Assert - assert failed", this.getClass().toString()));
            }
        }
    }

    public void assertCondition(boolean condition) {
        checkAssert(condition, "");
    }

    /**
     * Returns this item when itemId equals the name. Otherwise it returns the first depth-first
     * match among the children, or null if there is none. itemId must not be null.
     */
    public FolioItem findById(String name) {
        FolioItem result = this;

        if (!itemId.equals(name)) {
            result = null;

            HasChildren currentFolioItem = null;
            try {
                // An item that is not HasChildren throws ClassCastException here, so none of its
                // children are searched.
                currentFolioItem = (HasChildren)this;
            } catch (ClassCastException e) {
                // not a container, no children to search
            }

            if ((currentFolioItem != null) && (currentFolioItem.getChildren() != null)) {
                for (FolioItem childFolioItem : currentFolioItem.getChildren()) {
                    result = childFolioItem.findById(name);
                    if (result != null) break;
                }
            }
        }
        return result;
    }

    public String getId() {
        return itemId;
    }

    public FolioItem getParent() {
        return parent;
    }

    /**
     * Climbs from the parent to the topmost ancestor and asserts it is a Folio.
     */
    public Folio getFolio() {
        FolioItem currentNode = this.parent;
        while (currentNode.parent != null) currentNode = currentNode.parent;
        DebugUtils.assertTrue((currentNode instanceof Folio));
        return (Folio)currentNode;
    }

    /**
     * Returns this item or its nearest ContentStack ancestor. The root itself is never checked,
     * and if nothing is found an assertion fires and null is returned.
     */
    public ContentStack getContentStack() {
        ContentStack currentContentStack = null;

        FolioItem currentNode = this;
        while (currentNode.parent != null) {
            if (currentNode instanceof ContentStack) {
                currentContentStack = (ContentStack)currentNode;
                break;
            }
            currentNode = currentNode.parent;
        }

        DebugUtils.assertTrueWithMessage((currentContentStack != null), "FolioItem.GetContentStack - can't find parent content stack");
        return currentContentStack;
    }
}
