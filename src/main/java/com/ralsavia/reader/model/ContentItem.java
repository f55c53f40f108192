/*
 * Holds one piece of displayable content: its identifiers, URL and path, its position within a
 * section, and viewing state (page and zoom) that can be changed. It creates its own web panel
 * fragment for display.
 */
package com.ralsavia.reader.model;

import android.support.v4.app.Fragment;

import com.ralsavia.reader.fragment.panel.PanelSection;
import com.ralsavia.reader.fragment.webpanel.WebPanelFragment;

public class ContentItem {
	
	private final String type;
	private final String id;
	private final String title;
	private final String url;
	private final String path;
	private final int index;
	private int count;
	/**
	 * Page and zoom both start at 1 and change only through their setters; nothing here checks
	 * their range.
	 */
	private int currentPage = 1;
	private int zoomLevel = 1;
	private final PanelSection source;

	/**
	 * A URL-only item gets empty strings for its text fields, no section, and -1 for index and
	 * count to show it has no position.
	 */
	public ContentItem(String url) {
		this("", "", "", url, "", null, -1, -1);
	}
	
	public ContentItem(String id, String url) {
		this(id, "", "", url, "", null, -1, -1);
	}
	
	/**
	 * The affix argument becomes the item's type.
	 */
	public ContentItem(String id, String title, String affix, String url,
			String path, PanelSection section, int index, int count) {
		this.id = id;
		this.title = title;
		this.type = affix;
		this.url = url;
		this.path = path;
		this.source = section;
		this.index = index;
		this.count = count;
	}

	public Fragment createFragment(int offset, boolean prefetch) {
		return WebPanelFragment.newInstance(this, offset, prefetch);
	}
	
	public String getType() {
		return type;
	}
	
	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}
	
	public String getTitle() {
		return id;
	}
	
	public void setZoomLevel(int zoomLevel) {
		this.zoomLevel = zoomLevel;
	}

	public String getUrl() {
		return url;
	}
	
	public String getPath() {
		return path;
	}
	
	public int getCurrentPage() {
		return currentPage;
	}
	
	public int getZoomLevel() {
		return zoomLevel;
	}
	
	public PanelSection getSource() {
		return source;
	}

	public int getIndex() {
		return index;
	}

	public String getId() {
		return title;
	}

	public int getCount() {
		return count;
	}
}
