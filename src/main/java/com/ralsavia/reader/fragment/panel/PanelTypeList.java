/*
 * Flat list of every template's page names, filled once at construction and holding the factory
 * that created it. The factory calls contains on it during URL resolution, which is a linear scan,
 * so order here does not matter. A name listed by two templates would appear twice.
 */
package com.ralsavia.reader.fragment.panel;

import com.ralsavia.reader.fragment.panel.gallery.AreaVideoPhotoPanel;
import com.ralsavia.reader.fragment.panel.gallery.M310Panel;
import com.ralsavia.reader.fragment.panel.gallery.M500Panel;
import com.ralsavia.reader.fragment.panel.gallery.PhotogalleryPanel;
import com.ralsavia.reader.fragment.panel.layouts.Dashboard1Panel;
import com.ralsavia.reader.fragment.panel.layouts.Dashboard2Panel;
import com.ralsavia.reader.fragment.panel.layouts.Dashboard4Panel;
import com.ralsavia.reader.fragment.panel.layouts.Dashboard6aPanel;
import com.ralsavia.reader.fragment.panel.layouts.Dashboard7Panel;
import com.ralsavia.reader.fragment.panel.layouts.M001Panel;
import com.ralsavia.reader.fragment.panel.layouts.M300Panel;
import com.ralsavia.reader.fragment.panel.layouts.Uo4xPanel;

import java.util.ArrayList;

/**
 * Host names of every built-in panel template. A ralsavia URL whose host is in this list is
 * rendered natively and is not resolved through config.
 */
class PanelTypeList extends ArrayList<String> {

    PanelTypeList(HomePanelFactory homePanelFactory) {
		super();
		this.factory = homePanelFactory;
		// Copies the elements of each template list at construction, so names added to a template
		// list later are not seen here.
		addAll(Dashboard1Panel.pageNames);
		addAll(Dashboard2Panel.pageNames);
		addAll(Dashboard4Panel.pageNames);
		addAll(Dashboard6aPanel.pageNames);
		addAll(Dashboard7Panel.pageNames);
		addAll(AreaVideoPhotoPanel.pageNames);
		addAll(M300Panel.pageNames);
		addAll(M310Panel.pageNames);
		addAll(PhotogalleryPanel.pageNames);
		addAll(M001Panel.pageNames);
		addAll(Uo4xPanel.pageNames);
		addAll(M500Panel.pageNames);
	}
	final HomePanelFactory factory;
}
