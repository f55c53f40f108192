/*
 * A sidebar row that carries only a section title, has no subtitle and always reports itself as a
 * separator.
 */
package com.ralsavia.reader.util.sidebar;

/**
 * Specific {@link SidebarItem} for sections.
 */
class SectionItem implements SidebarItem {

    final SidebarNavigationHelper owner;
	private final String title;

	public SectionItem(SidebarNavigationHelper owner, String title) {
		this.owner = owner;
		this.title = title;
	}

	@Override
	public String getTitle() {
		return this.title;
	}
	
	@Override
	public String getSubtitle() {
		return null;
	}

	@Override
	public boolean isSeparator() {
		// Returning true makes the adapter inflate the section layout for this row and report the
		// row as disabled.
		return true;
	}

}
