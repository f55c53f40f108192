/*
 * Value object pairing a panel title with a section name and holding the factory that created it.
 * Equality uses only the two strings.
 */
package com.ralsavia.reader.fragment.panel;

import android.text.TextUtils;

public class PanelSection {
	final HomePanelFactory owner;
	private final String title;
	private final String section;

	public PanelSection(HomePanelFactory homePanelFactory, String title, String section) {
		this.owner = homePanelFactory;
		this.title = title;
		this.section = section;
	}

	public String getTitle() {
		return title;
	}

	public String getSection() {
		return section;
	}

	@Override
	public boolean equals(Object o) {
		boolean result = false;
		// Null-safe match on both strings, so two sections with null titles and equal section
		// names are equal; owner plays no part.
		if (o != null && o instanceof PanelSection) {
			PanelSection other = (PanelSection) o;
			boolean equalTitle = TextUtils.equals(title, other.title);
			boolean equalSection = TextUtils.equals(section, other.section);
			if (equalTitle && equalSection) {
				result = true;
			}
		}
		return result;
	}
}
