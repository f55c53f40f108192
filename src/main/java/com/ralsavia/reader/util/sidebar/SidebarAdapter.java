/*
 * Builds the drawer list once, in the constructor, from the owner's panel sections: a separator
 * row for each named section, a link row for each titled panel, and then an optional version row.
 * As it adds rows, it records through setPageCount which panel position each row maps to, and
 * getItemId reads that value back. While the owner is logged in, one extra logout row is counted
 * past the end of the items list, and getView draws it without a backing item. The owner's
 * selectedIndex decides which row gets the selected background color.
 */
package com.ralsavia.reader.util.sidebar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsavia.android.mediaworld.R;
import com.ralsavia.reader.fragment.panel.PanelSection;
import com.ralsavia.reader.model.AppConfiguration;
import com.ralsavia.reader.model.ContentItem;
import com.ralsavia.reader.util.PPUtilities;

import java.util.ArrayList;
import java.util.List;

/**
 * Data adapter for the {@link SidebarNavigationHelper} sidebar.
 */
class SidebarAdapter extends BaseAdapter {

	/**
	 * List of sidebar items.
	 */
    private final ArrayList<SidebarItem> items;
    final SidebarNavigationHelper owner;

	/**
	 * The separator, selected-row and logout text colors come from configuration with fixed
	 * fallbacks; the item text and background colors are passed in by the caller.
	 */
	private final int sectionBackgroundColor;
	private final int selectedItemColor;
	private final int itemBackgroundColor;
	private final int itemTextColor;
	private final int logoutColor;

	/**
	 * Creates the adapter with the given item text and background colors and fills it
	 * with the sections and panels of the owner's content.
	 * @param owner The navigation helper this adapter is used in.
	 * @param itemTextColor The text color of the items.
	 * @param itemBackgroundColor The background color of the items.
	 */
	public SidebarAdapter(SidebarNavigationHelper owner, int itemTextColor, int itemBackgroundColor) {
		super();

        this.owner = owner;
        items = new ArrayList<SidebarItem>();

		this.itemTextColor = itemTextColor;
		this.itemBackgroundColor = itemBackgroundColor;

		AppConfiguration config = owner.appConfig;

		sectionBackgroundColor = config.getColorWithDefault("newsstand-sidebar-secondary-backgroundcolor", Color.parseColor("#2c2f34"));
		selectedItemColor = config.getColorWithDefault("newsstand-sidebar-item-selectedcolor", Color.parseColor("#1f2227"));
		logoutColor = config.getColorWithDefault("newsstand-sidebar-section-font-color", Color.parseColor("#1f2227"));

		List<PanelSection> sections =  this.owner.content.getSections();
		for (PanelSection panelSection : sections) {

			// This is the section's position plus one; the link row below stores index - 1, so the
			// first section maps to panel 0.
			int index = sections.indexOf(panelSection) + 1;
			
			String sectionName = panelSection.getSection();
			if (!TextUtils.isEmpty(sectionName)) {
				// add the section separator
				this.items.add(new SectionItem(owner, sectionName));
				// The separator was just appended, so items.size() - 1 is its row; -1 records that
				// it maps to no panel.
				owner.content.setPageCount(items.size() - 1, -1);
			}

			String panelTitle = panelSection.getTitle();

			String panelPath = null;
			String panelType = null;
			ContentItem contentItem = this.owner.content.findPanelBySection(panelSection);
			// A section with an empty title gets no link row; when no panel matches the section,
			// the link row is still added, with a null path and type.
			if (!TextUtils.isEmpty(panelTitle)) {
				if (contentItem != null) {
					panelPath = contentItem.getPath();
					panelType = contentItem.getType();
				}

				// add the panel bound to the current section
				items.add(new LinkSidebarItem(owner, panelTitle, panelPath, panelType));
				// Example: with two named sections, rows are header 0 (-1), link 1 (panel 0),
				// header 2 (-1), link 3 (panel 1); the link at row 3 gets index 2 minus 1.
				owner.content.setPageCount(items.size() - 1, index - 1);

				// When a panel title equals the owner's section id, the owner's currentSection
				// becomes that panel's type, which may be null.
				if (panelTitle.equals(this.owner.getSectionId())) {
					this.owner.currentSection = panelType;
				}
			}
		}

		// and finally the version string
		String versionFormat = config.getConfiguration("newsstand-sidebar-version-string");
		if (!TextUtils.isEmpty(versionFormat)) {
			// The version row comes after all section rows and has no path or type.
			final String versionString = PPUtilities.replaceParameters(versionFormat);
			items.add(new LinkSidebarItem(owner, versionString, null, null));
		}
	}

	@Override
	public int getCount() {
		// The logout row is virtual: it raises the count by one but has no entry in items.
		int size = (items != null) ? items.size() : 0;
		
        if (owner.loggedIn) {
        	// an extra one row for the logout button
        	size++;
        }
        
        return size;
	}

	@Override
	public Object getItem(int index) {
		return null;
	}

	@Override
	public long getItemId(int index) {
		// The value comes from the row-to-panel mapping that the constructor stored through
		// setPageCount.
		int pageCount = owner.content.getPageCount(index);


		// the panel position bound to the item, -1 for section separators
		return pageCount;
	}

	@Override
	public View getView(int position, View rowView, ViewGroup parent) {

		// While logged in, the last position is the logout row; it has no item, and its title
		// comes from a string resource.
		boolean logout = (owner.loggedIn && (position == (getCount() - 1)));
		int textColor = logout ? logoutColor : itemTextColor;
		int backgroundColor = itemBackgroundColor;

		SidebarItem item = logout ? null : items.get(position);

		// The logout row counts as a non-separator, so it gets the item layout and the icon
		// handling.
		boolean isSeparator = (item != null) ? item.isSeparator() : false;
		String title = logout ? owner.activity.getString(R.string.fb_log_out_message) : item.getTitle();

		// A new row is inflated on every call; the passed-in rowView is not reused.
		LinearLayout layout = (LinearLayout) inflateRow(parent, isSeparator);

		TextView rowItemName = (TextView) layout.findViewById(R.id.item_text);
		rowItemName.setText(title);

		// Integer.MAX_VALUE stands for no color and leaves the layout's own text color in place.
		if (textColor != Integer.MAX_VALUE) {
			rowItemName.setTextColor(textColor);
		}

		// The item's subtitle is used as a local file path for the icon. The icon is hidden when
		// the path is empty, the view has no icon, or decoding returns null.
		if (!isSeparator || logout) {
			ImageView icon = (ImageView) layout.findViewById(R.id.item_icon);
			String iconUrl = null;
			if (item != null) {
				iconUrl = item.getSubtitle();
			}

			if (TextUtils.isEmpty(iconUrl) || (icon == null)) {
				hideIcon(icon);
			} else {
				Bitmap bitmap = BitmapFactory.decodeFile(iconUrl);
				if (bitmap == null) {
					hideIcon(icon);
				} else {
					icon.setImageBitmap(bitmap);
				}
			}
		}

		// The selected color has no visible effect on separators, because the next step gives them
		// sectionBackgroundColor.
		if (position == owner.selectedIndex) {
			backgroundColor = selectedItemColor;
		}

		layout.setBackgroundColor(isSeparator ? sectionBackgroundColor : backgroundColor);
		// The row's SidebarItem is stored as the view tag; the logout row gets null.
		layout.setTag(item);         

		return layout;
	}

	@Override
	public boolean isEnabled(int position) {
		// Positions past the items list, such as the logout row, count as enabled; separators
		// never do.
		SidebarItem item = (position < items.size()) ? items.get(position) : null;
		return (item == null || !item.isSeparator()) && super.isEnabled(position);
	}

	private View inflateRow(ViewGroup parent, boolean isSeparator) {
		LayoutInflater inflater = (LayoutInflater) owner.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View rowView = null;
		// Section rows have their click and long-click listeners removed and long-click turned
		// off.
		if (isSeparator) {
			// inflate the section row layout
			rowView = inflater.inflate(R.layout.drawer_section_item, parent, false);

			// delete click and long-click listeners
			rowView.setOnClickListener(null);
			rowView.setOnLongClickListener(null);
			rowView.setLongClickable(false);
		} else {
			// inflate the panel row layout
			rowView = inflater.inflate(R.layout.drawer_list_item, parent, false);
		}

		return rowView;
	}

	private void hideIcon(ImageView icon) {
		if (icon != null) {
			icon.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns the last row whose title equals sectionName, or 0 when none matches, so an unknown
	 * section selects the first row.
	 */
	public int indexOfSection(String sectionName) {
		int index = 0;
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).getTitle().equals(sectionName)) {
				index = i;
			}
		}

		return index;
	}

}
