/*
 * Shows a long toast of a prepared message using the application context; PartsSizeChecker builds
 * the download-size warning text and posts this runnable with PPApplication.post.
 */
package com.ralsavia.reader.util.cache2;

import android.widget.Toast;

import com.ralsavia.reader.PPApplication;

class ToastRunnable implements Runnable
{
	final PartsSizeChecker checker;
	final PPApplication application;
	final String message;
	
	ToastRunnable(PartsSizeChecker checker, PPApplication application, String message) {
		this.checker = checker;
		this.application = application;
		this.message = message;
	}
	
	
	
	@Override
	public void run()
	{
		Toast.makeText(application, message, Toast.LENGTH_LONG).show();
	}
}
