package com.ralsavia.reader.util;

import android.content.Context;

/**
 * Script interface ("XPathSupportListener") of the hidden page that checks XPath support.
 */
class XPathSupportListener {

	/**
	 * Holding the context keeps it alive as long as this object lives.
	 */
	final Context context;

	XPathSupportListener(Context context) {
		this.context = context;
	}
}
