package com.ralsavia.reader.model.folio;

import com.ralsavia.reader.util.DebugUtils;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * This class represents an overlay that holds child overlays and switches between states,
 * each state listing the ids of the children it shows.
 *
 */
public class ContainerOverlayData extends Overlay implements HasChildren {

	private SnapMode layoutPolicy;
	private boolean showScrollIndicators;
	private boolean allowCircularSwiping;
	private boolean hiddenUntilTriggered;
	private List<Swipe> events;
	private List<Overlay> children;
	private List<ContainerState> states;
	private String defaultStateId;
	private String currentStateId;
	private boolean active = true;
	private boolean triggered;

	public ContainerOverlayData(FolioItem owner, Element dataElement) {
		super(owner, dataElement);
		Element child = (Element) dataElement.getElementsByTagName("data").item(0);
		// Without a data element the object is left with null lists and state ids.
		if (child==null) {
			DebugUtils.assertTrueWithMessage(false, "ContainerOverlayData - does not contain <data> element");
			return;
		}
		else {
			this.layoutPolicy = (SnapMode) XmlParser.getEnumValue(child, "layoutPolicy", SnapMode.NONE, SnapMode.class, true);
			this.showScrollIndicators = XmlParser.getBooleanValue(child, "showScrollIndicators", false, true);
			this.allowCircularSwiping = XmlParser.getBooleanValue(child, "allowCircularSwiping", false, true);
			this.hiddenUntilTriggered = XmlParser.getBooleanValue(child, "hiddenUntilTriggered", false, true);

			child = (Element) child.getElementsByTagName("eventHandling").item(0);
			if (child != null) {
				events = new ArrayList<Swipe>();
				NodeList nodeList = child.getElementsByTagName("event");			
				for (int i = 0; i < nodeList.getLength(); i++) {
					Element item = (Element) nodeList.item(i);
					events.add(new Swipe(item));
				}
			}

			// The data element is fetched again because child was reassigned to eventHandling
			// above.
			child = (Element) dataElement.getElementsByTagName("data").item(0);
			child = (Element) child.getElementsByTagName("children").item(0);
			if (child != null) {
				children = new ArrayList<Overlay>();
				NodeList nodeList = child.getElementsByTagName("overlay");
				for (int i = 0; i < nodeList.getLength(); i++) {
					Element element = (Element) nodeList.item(i);
					// only direct children of this container
					if (element.getParentNode()==child) {
						Overlay overlay = Overlay.create(this, element);
						if (overlay!=null) {
							children.add(overlay);
						}
					}
				}
			}

			child = (Element) dataElement.getElementsByTagName("data").item(0);
			child = (Element) child.getElementsByTagName("states").item(0);
			// This requires states to be a direct child of data, so that a nested container's
			// states are not picked up. Otherwise, states stays null.
			if (child != null && child.getParentNode() == dataElement.getElementsByTagName("data").item(0)) {
				String id;
				List<String> itemIds;
				states = new ArrayList<ContainerState>();

				// Retrieve state list
				NodeList nodeList = child.getElementsByTagName("state");

				// The overlay children must be built before the states, because ContainerState
				// computes its orientation flags from getChildOverlays().
				for (int i = 0; i < nodeList.getLength(); i++) {
					child = (Element) nodeList.item(i);
					id = child.getAttribute("id");
					itemIds = new ArrayList<String>();

					// Retrieve item list
					NodeList itemList = child.getElementsByTagName("item");
					for (int h = 0; h < itemList.getLength(); h++) {
						child = (Element) itemList.item(h);
						String attribute = child.getAttribute("id");
						if (!XmlParser.isBlank(attribute)) {
							itemIds.add(attribute);
						}
					}
					// Blank item ids were already skipped, so a state may end up listing no items.
					states.add(new ContainerState(this, this, id, itemIds));
				}

				DebugUtils.assertTrue(states.size() > 0);

				child = (Element) dataElement.getElementsByTagName("data").item(0);
				child = (Element) child.getElementsByTagName("states").item(0);
				// getAttribute would give an empty string for a missing attribute, so hasAttribute
				// is checked to keep null meaning "no default".
				defaultStateId = child.hasAttribute("default") ? child.getAttribute("default") : null;

				if (defaultStateId != null) {
					currentStateId = defaultStateId;
				} else if (states != null) {
					// Ensure state is valid for the current active flag
					int firstVisibleIndex = indexOfStateByFlag(states, active);
					// With no state matching the orientation, this falls back to the first state.
					currentStateId = states.get(firstVisibleIndex != -1 ? firstVisibleIndex : 0).getId();
				}
			}
		}
	}

	private ContainerState findState(List<ContainerState> states, String stateId){
		for(ContainerState s : states){
			if(s.getId().equals(stateId)){
				return s;
			}
		}
		return null;
	}

	/**
	 * Returns the index of the first state matching the active flag.
	 * @return -1 if no matching state is found, otherwise the index of the first matching state.
	 */
	private int indexOfStateByFlag(List<ContainerState> states, boolean activeFlag) {
		if (states != null) {
			for (int index = 0; index < states.size(); index++) {
				ContainerState state = states.get(index);
				// if active AND this state has a primary child
				if ((activeFlag && state.hasPrimaryChildFlag()) 
						// OR not active AND this state has a secondary child
						|| (!activeFlag && state.hasSecondaryChildFlag())) {
					return index;
				}
			}
		}

		return -1;
	}

	private int indexOfState(List<ContainerState> states, ContainerState state){
		if (states != null && state != null) {
			for (int i = 0; i < states.size(); i++) {
				if (states.get(i).getId().equals(state.getId())) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * Returns a filtered list of the overlays based on the portrait/landscape layout.
	 * @return the overlays with landscape bounds if visibleFlag, otherwise those with portrait bounds
	 */
	private List<Overlay> filterChildren(List<Overlay> overlays, boolean visibleFlag) {
		List<Overlay> result = new ArrayList<Overlay>();

		for(Overlay o : overlays) {
			if ((visibleFlag && o.getLandscapeBounds() != null) 
					|| (!visibleFlag && o.getPortraitBounds() != null)) {
				result.add(o);
			}
		}

		return result;
	}

	/**
	 * Returns the next state based on the direction.
	 * @param directionForward true to step to the previous index, false to step to the next index
	 * @return the entry of the next matching state, or null if there are no states.
	 */
	public AssetEntry getNextState(boolean directionForward) {
		if (states != null && states.size() >= 1) {
			// The direction is inverted: forward steps to a lower index.
			int step = (directionForward ? -1 : 1);
			int totalSteps = states.size();
			int currentIndex = indexOfState(states, getCurrentState());
			int newIndex;
			boolean loopOccurred = false;
			// loop and look for the next state skipping non matching states and looping around the edges
			for (int i = 0; i < totalSteps - 1; i++) {
				newIndex = currentIndex + step;
				if ((newIndex < 0) || (newIndex >= totalSteps)) {
					// For example, -1 with 3 states becomes 2, and 3 becomes 0.
					newIndex = (newIndex + totalSteps) % totalSteps;
					loopOccurred = true;
				}

				ContainerState state = states.get(newIndex);

				// if active AND state has a primary child
				if ((active && state.hasPrimaryChildFlag()) 
						// OR not active AND state has a secondary child
						|| (!active && state.hasSecondaryChildFlag())) {
					return new AssetEntry(state, loopOccurred);
				}

				currentIndex = newIndex;
			}

			// A non-null entry with a null state means no other state matches the orientation.
			return new AssetEntry(null, loopOccurred);
		}
		else {
			return null;
		}
	}

	public ContainerState getState(String stateName) {
		if (stateName == null) {
			if (!XmlParser.isBlank(currentStateId)) {
				stateName = currentStateId;
			}
			else {
				int firstVisibleIndex = indexOfStateByFlag(states, active);

				// If states is null, this line throws before the null check below.
				stateName = states.get(firstVisibleIndex == -1 ? 0 : firstVisibleIndex).getId();
			}
		}
		return states != null ? findState(states, stateName) : null;
	}

	@Override
	public void applyState(ViewState newState, boolean visibleFlag) {
		super.applyState(newState, visibleFlag);
		if (this.active != visibleFlag) {
			this.active = visibleFlag;

			// An orientation change resets the state to the default. When there is no default,
			// setState keeps the current id.
			setStateInstant(null);
		}
		// Filter viewable children
		if (children != null) {
			filterChildren(children, visibleFlag);
		}

		if (newState == ViewState.ContentInvisible) {
			triggered = false;
			setStateInstant(null);
		}
	}

	/**
	 * Sets the state to a particular state with transition time
	 * @param stateId new state id
	 * @param fadeDuration the transition time
	 */
	public void setState(String stateId, double fadeDuration) {
		// A blank default is treated the same as no default, and then a null stateId changes
		// nothing.
		if (stateId == null && !XmlParser.isBlank(defaultStateId)) {
			stateId = defaultStateId;
		}

		if ((stateId != null) && !stateId.equals(currentStateId)) {
			currentStateId = stateId;

			dispatchEvent("State");

			// Triggering only happens while the content is active.
			if(hiddenUntilTriggered && this.getContentState()==ViewState.ContentActive){
				triggered = true;
			}
			
			// update visibility only when attached to a content stack
			ContentStack stack = getContentStack();
			if(stack != null){
				// A duration of 0 means "use the overlay's own transition duration", so
				// setStateInstant is not necessarily instant.
				stack.updateAllVisibility(fadeDuration == 0 ? getTransitionDuration() : fadeDuration);
			}
		}
	}
	
	/**
	 * Returns hiddenUntilTriggered.
	 */
	public boolean isHiddenUntilTriggered() {
		return hiddenUntilTriggered;
	}

	public void setStateInstant(String stateId) {
		setState(stateId, 0);
	}

	/**
	 * Returns showScrollIndicators.
	 */
	public boolean isShowScrollIndicators() {
		return showScrollIndicators;
	}

	public List<Swipe> getEvents() {
		return events;
	}

	public List<Overlay> getChildOverlays() {
		return children;
	}

	@Override
	public List<? extends FolioItem> getChildren(){
		return children;
	}

	public String getDefaultStateId() {
		return defaultStateId;
	}

	public String getCurrentStateId() {
		return currentStateId;
	}

	public ContainerState getCurrentState(){
		return getState(null);
	}
	
	public void activate(){
		triggered = true;
		
		if(hiddenUntilTriggered){
			ContentStack stack = getContentStack();
			if (stack != null) {
				stack.updateAllVisibility(getTransitionDuration());
			}
		}
	}
	
	public boolean isTriggered() {
		return triggered;
	}
	
	@Override
	public String toString() {
		return String.format("ContainerOverlayData - id: %s, state: %s", itemId, currentStateId);
	}
}
