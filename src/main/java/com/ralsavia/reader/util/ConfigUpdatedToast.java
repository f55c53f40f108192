/*
 * Runnable that HtmlCache posts only in debuggable builds. It shows a long toast with the text
 * passed as version, which is the new home folder name.
 */
package com.ralsavia.reader.util;

import android.widget.Toast;

import com.ralsavia.reader.PPApplication;

final class ConfigUpdatedToast implements Runnable {
	final PPApplication application;
	final String version;

	ConfigUpdatedToast(PPApplication application, String version) {
		this.application = application;
		this.version = version;
	}

	public void run() {
		Toast.makeText(application, "Configuration zip updated: " + version, Toast.LENGTH_LONG).show();
	}
}
