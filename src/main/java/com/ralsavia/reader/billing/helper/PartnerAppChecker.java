package com.ralsavia.reader.billing.helper;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.ralsavia.reader.model.AppConfiguration;

/**
 * @brief Finds which partner app is installed on the device. The partner apps are the package
 * names listed (comma separated) in the configuration key "billing-partner-apps".
 */
public class PartnerAppChecker {

	private final Context context;

	public PartnerAppChecker(Context context) {
		this.context = context;
	}

	/**
	 * @return the package name of the first installed partner app, or null when none is
	 */
	public String getInstalledAppId() {
		String apps = AppConfiguration.getInstance().getConfiguration("billing-partner-apps");
		if (TextUtils.isEmpty(apps)) {
			return null;
		}
		PackageManager pm = context.getPackageManager();
		// The order in the configuration is the priority: the first installed package wins, and
		// spaces around the commas are trimmed.
		for (String app : apps.split(",")) {
			String packageName = app.trim();
			try {
				// Flag 0 asks for no extra details; only whether the lookup throws matters.
				pm.getPackageInfo(packageName, 0);
				return packageName;
			} catch (PackageManager.NameNotFoundException e) {
				// not installed
			}
		}
		return null;
	}
}
