package com.ralsavia.reader.model.folio;

import java.util.List;

/**
 * This class represents a state of a container overlay, listing the ids
 * of the child overlays shown in that state.
 * 
 */
public class ContainerState {

	final ContainerOverlayData owner;
	private boolean hasPrimaryChild; // a listed child has landscape bounds
	private boolean hasSecondaryChild; // a listed child has portrait bounds
	private List<String> itemIds;
	private String id;

	/**
	 * Creates a state for a container
	 * @param owner ContainerOverlayData owner
	 * @param source Overlay to iterate in order to find items in <code>itemIds</code> 
	 * @param id id of the state
	 * @param itemIds ids of the child overlays of this state
	 */
	public ContainerState(ContainerOverlayData owner, ContainerOverlayData source, String id, List itemIds){
		this.owner = owner;
		this.hasPrimaryChild = false;
		this.hasSecondaryChild = false;
		this.id = id;
		this.itemIds = itemIds;

		// The ids must be Strings, because the raw List parameter is iterated as String.
		for(String i : this.itemIds){
			// This throws if the container has no children element, since getChildOverlays() is then
			// null.
			Overlay child = findChildById(source.getChildOverlays(), i);

			if(child != null){
				// Landscape bounds mark a state as usable when active, and portrait bounds mark it
				// usable when inactive.
				hasPrimaryChild |= (child == null ? false : child.getLandscapeBounds() != null);
				hasSecondaryChild |= (child == null ? false : child.getPortraitBounds() != null);
			}
		}

	}

	/**
	 * Finds the <code>Overlay</code> child by checking against its id
	 * @param source the list of available overlays
	 * @param itemId the item to find in <code>source</code>
	 * @return the last overlay with <code>overlay.id</code> that matches the given <code>id</code>, if any, otherwise null.
	 */
	private Overlay findChildById(List<Overlay> source, String itemId) {
		Overlay result = null;

		// The whole list is scanned, so with duplicate ids the last match wins.
		for (Overlay overlay : source) {
			if (overlay.getId().equals(itemId)) {
				result = overlay;
			}
		}

		return result;
	}

	public String getId() {
		return id;
	}

	public List<String> getItemIds(){
		return itemIds;
	}

	public boolean hasPrimaryChildFlag(){
		return hasPrimaryChild;
	}

	public boolean hasSecondaryChildFlag(){
		return hasSecondaryChild;
	}
}
