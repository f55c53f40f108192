/*
 * Resets a container overlay by setting its state to null. The target is the parent when the
 * target attribute is blank, otherwise the item found by that id.
 */
package com.ralsavia.reader.model.markup.action;

import com.ralsavia.reader.model.folio.ContainerOverlayData;
import com.ralsavia.reader.model.folio.Overlay;
import com.ralsavia.reader.model.folio.XmlParser;
import com.ralsavia.reader.util.DebugUtils;

import org.w3c.dom.Element;

public class ResetAction extends ActionData {
	
	public ResetAction(Overlay owner, Element source) {
		super(owner, source);
	}

	@Override
	public void doAction() {
		String targetName = getTarget();
		ContainerOverlayData targetItem;
		// For a grouped action the parent is the group's owner overlay, so a blank target resets
		// that overlay.
		if (XmlParser.isBlank(targetName)) {
			targetItem = (ContainerOverlayData)this.getParent();
		} else {
			targetItem = (ContainerOverlayData)this.getContentStack().findById(targetName);
		}
		checkAssert(targetItem != null, "ResetActionData.DoActionAsync - can't find target: " + targetName);
		if (targetItem != null) {
			DebugUtils.debugLog("FolioReader", 
					String.format("ResetActionData.DoAction - target: %s %s", 
					    targetName,
					    targetItem.toString()));
			// The cast selects the String overload of setStateInstant for the null argument.
			targetItem.setStateInstant((String)null);
		}
	}

}
