package com.ralsavia.reader.ads;

import android.app.Activity;
import android.widget.RelativeLayout;

/**
 * A source of banner ads shown inside a container of the reader or of a panel.
 */
public interface AdProvider {

	/**
	 * Every placement value comes from the caller; the interface fixes no units or ranges for
	 * them.
	 */
	void showBanner(Activity context, RelativeLayout container, String providerId, int appId, int publisherId, int x0, int y0, int size, int opacity, String zone, int sectionId);

	void pause(Activity context);

	void release(Activity context);
}
