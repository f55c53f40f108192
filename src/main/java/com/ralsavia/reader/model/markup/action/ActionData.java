/*
 * Base class for actions parsed from action and actiongroup markup elements. The static create
 * factory picks a subclass from the tag name or the selector attribute, and subclasses override
 * doAction to act on a target overlay. Targets are named by the target attribute and found by id
 * in the content stack, and resolveTarget falls back to the parent when no id is given.
 */
package com.ralsavia.reader.model.markup.action;

import com.ralsavia.reader.model.folio.ContainerOverlayData;
import com.ralsavia.reader.model.folio.FolioItem;
import com.ralsavia.reader.model.folio.Overlay;
import com.ralsavia.reader.model.folio.XmlParser;
import com.ralsavia.reader.util.DebugUtils;

import org.w3c.dom.Element;

public abstract class ActionData extends FolioItem {

	private final String selector;
	private final String target;
	
	public ActionData(FolioItem parent, Element source) {
		super(parent, source);
		// DOM getAttribute returns an empty string for a missing attribute, so neither field ends
		// up null.
		this.selector = source.getAttribute("selector");
		this.target = source.getAttribute("target");
	}
	
	public static ActionData create(Overlay owner, Element source) {
		ActionData action = null;
		// Groups are recognised by tag name alone and need no selector attribute.
		if (source.getTagName().equals("actiongroup")) {
			action = new ActionGroupData(owner, source);
		} else {
			String selectorString = source.getAttribute("selector");
			// valueOf needs the exact lowercase constant name. A missing or unknown selector
			// throws IllegalArgumentException here, before the switch is reached.
			ActionSelector selector = ActionSelector.valueOf(selectorString);
			switch (selector) {
			case changestate:
				action = new ChangeStateAction(owner, source);
				break;
			case nextstate:
				action = new NextStateAction(owner, source);
				break;
			case playslideshow:
				action = new PlaySlideShowAction(owner, source);
				break;
			case prevstate:
				action = new PrevStateAction(owner, source);
				break;
			case sleep:
				action = new SleepAction(owner, source);
				break;
			case start:
				action = new StartAction(owner, source);
				break;
				
			case reset:
				action = new ResetAction(owner, source);
				break;
				
			default:
			    owner.checkAssert(false, "Action.Create - unknown selector '" + selectorString + "'");
			}
		}
		
		return action;
	}
	
	public String getTarget() {
		return this.target;
	}

	protected Overlay resolveTarget() {
		Overlay targetItem = null;
		// A parent that is a container overlay is kept as the fallback in case the looked-up
		// target turns out not to be an Overlay.
		try {
			targetItem = (ContainerOverlayData)this.getParent();
		} catch (ClassCastException e) {
			
		}
		// A non-blank target id takes priority. A null lookup result passes the cast and leaves
		// targetItem null, which the assertion then reports.
		if (!XmlParser.isBlank(target)) {
			try {
			    targetItem = (Overlay)this.getContentStack().findById(target);
			} catch (ClassCastException e) {
				
			}
		} else {
			// ActionGroupData creates its children with its owner overlay as parent. So a grouped
			// action with no id targets that overlay, not the group.
			targetItem = (Overlay)this.getParent();
		}
		DebugUtils.assertTrueWithMessage(targetItem != null, "StateActionData - cannot find action target");
		return targetItem;
	}
	
	// =========================================================
	// Interface
	// =========================================================
	
	public void doAction() {
		
	}

}
