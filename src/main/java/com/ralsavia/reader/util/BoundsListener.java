/*
 * Callback that receives a view and four int values when that view's bounds change.
 */
package com.ralsavia.reader.util;

import android.view.View;

public interface BoundsListener {
	public void onBoundsChanged(View view, int l, int t, int r, int b);
}
