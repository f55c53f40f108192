package com.ralsavia.reader.service;

import android.os.Binder;

/**
 * Binder class to return a reference to the service.
 */
public class LocalBinder extends Binder
{
	/**
	 * Lets bound clients in the same process reach the service directly.
	 */
	private final DebugOverlayService service;
	
    public LocalBinder(DebugOverlayService service) 
    {
        this.service = service;
    }
    
    public DebugOverlayService getService()
    {
        return service;
    }
}
