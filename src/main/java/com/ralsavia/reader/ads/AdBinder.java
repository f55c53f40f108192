package com.ralsavia.reader.ads;

import android.os.Binder;

import com.ralsavia.reader.ads.caching.ADVCacheManager;

/**
 * Binder class to return a reference to the advertising service.
 */
public class AdBinder extends Binder
{
	/**
	 * Lets bound clients in the same process reach the service directly.
	 */
	private final ADVCacheManager service;

	/**
	 * The binder holds the service for as long as a bound client keeps the binder.
	 */
	public AdBinder(ADVCacheManager service)
	{
		this.service = service;
	}

	public ADVCacheManager getAdvertisingManager()
	{
		return service;
	}
}
