package com.ralsavia.reader.util.sidebar;

/**
 * Sidebar entry that points to a URL; it is never a separator.
 */
class LinkSidebarItem implements SidebarItem {

	final SidebarNavigationHelper This;
	
	/** Title of the sidebar item */
	private final String title;
	/** Subtitle of the sidebar item */
	private final String subtitle;
	/** URL reference, if the sidebar item is a link */
	private final String url;
	
	public LinkSidebarItem(SidebarNavigationHelper host, String title, String subtitle, String url) {
		This = host;
		this.title = title;
		this.subtitle = subtitle;
		this.url = url;
	}
	
	@Override
	public String getTitle() {
		return this.title;
	}
	
	@Override
	public String getSubtitle() {
		return this.subtitle;
	}

	@Override
	public boolean isSeparator() {
		return false;
	}
	
	public String getUrl() {
		return this.url;
	}
}
