/*
 * Declares setAdListener, which receives a BannerFragment.
 */
package com.ralsavia.reader.ads.caching;

import com.ralsavia.reader.fragment.contentbox.BannerFragment;

public interface AdCallback {
	
	public void setAdListener(BannerFragment fragment);

}
