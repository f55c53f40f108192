package com.ralsavia.reader.billing.samsung;

import android.app.Activity;

import com.ralsavia.reader.billing.samsung.model.PanelInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Samsung store billing of the home activity: keeps the product panels the store handed over.
 */
public class SamsungBilling {

	private final Activity activity;

	private final List<PanelInfo> products = new ArrayList<PanelInfo>();

	public SamsungBilling(Activity activity) {
		this.activity = activity;
	}

	public void setProducts(List<PanelInfo> products) {
		// The products are copied into this list, so later changes to the caller's list do not
		// reach it; each call replaces, never merges.
		this.products.clear();
		this.products.addAll(products);
	}
}
