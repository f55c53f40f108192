/*
 * Wraps another load listener and forwards progress, error and ready events to it. On ready it
 * also purges the resource cache while the network is connected.
 */
package com.ralsavia.reader.util;

import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.util.cache.ImageLoadListener;
import com.ralsavia.reader.util.cache.ResourceCache;

/**
 * Load listener that delegates its events to another listener.
 *
 */
public class DelegatingListener extends ImageLoadListener
{
	ImageLoadListener delegate;
	
	public DelegatingListener(ImageLoadListener delegate)
	{
		this.delegate = delegate;
	}

	@Override
	public void onProgress(int fileSize, int progress)
	{
		delegate.onProgress(fileSize, progress);
	}
	
	/**
	 * Changes the target after construction, so events after this call go to the new delegate.
	 */
	public void setDelegate(ImageLoadListener delegate)
	{
		this.delegate = delegate;
	}
	
	@Override
	public void onError(Exception e)
	{
		delegate.onError(e);
	}
	
	@Override
	public void onReady(String path)
	{
		// The delegate is notified before the purge, so it gets the path first.
		delegate.onReady(path);
		
		// purge cache
		if(PPApplication.getInstance().isNetworkConnected())
		{
			ResourceCache.getInstance().purgeCache();
		}
	}
}
