package com.ralsavia.reader.util;

import android.graphics.Bitmap;
import android.util.Log;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Memory cache for bitmaps that keeps the loaded bitmaps within a quarter
 * of the maximum Java heap, evicting the least recently accessed ones first.
 */
public class BitmapCache
{
	// if not set explicitly, limits the cache to 1 MB
	private long sizeLimit = 1000000;
	private long currentSize;
	/**
	 * Access order makes iteration start at the least recently used entry.
	 */
	private final Map<String, Bitmap> bitmaps = Collections.synchronizedMap(new LinkedHashMap<String, Bitmap>(10, 1.5f, true));
	
	public BitmapCache() 
	{
		currentSize = 0;
		
		long maxMemory = Runtime.getRuntime().maxMemory();
		
		// The limit becomes a quarter of the max heap, replacing the 1 MB default.
		setLimit(maxMemory / 4);
	}
	
	private void trimToSize()
	{
		Log.i("Ralsavia", "PPGalleryCache.checkSize - Cache size: " + currentSize + " length: " + bitmaps.size());
		// Evicts only until the size is back under the limit, never more.
		if(currentSize > sizeLimit)
    	{
			Iterator<Map.Entry<String, Bitmap>> iter = bitmaps.entrySet().iterator(); // least recently accessed item will be the first one iterated 
			while (iter.hasNext()) 
			{
	            Map.Entry<String, Bitmap> entry = iter.next();
	            
	            currentSize -= sizeOf(entry.getValue());
	            
	            iter.remove();
	            
	            if (currentSize <= sizeLimit) 
	            {
	                break;
	            }
	        }
			
			Log.i("Ralsavia", "PPGalleryCache.checkSize - new size " + bitmaps.size());
		}
	}
	
	/**
	 * Returns the size in bytes of one bitmap. Override if you want to recalculate cache limit.
	 * @param bitmap	the bitmap to be measured 
	 * @return the size in byte of the bitmap
	 */
	long sizeOf(Bitmap bitmap)
	{
		if(bitmap == null) 
		{
			return 0;
		}
		else 
		{
			// Row bytes times height, for example 4000 times 3000 is 12,000,000 bytes.
			return (long) (bitmap.getRowBytes() * bitmap.getHeight());
		}
	}
	
    public Bitmap get(String key)
    {
    	Bitmap b = null;
    	try 
    	{
    		// Both containsKey and get count as accesses that move the entry to most recently
    		// used.
    		b = ! bitmaps.containsKey(key) ? null : bitmaps.get(key);
    	} 
    	catch (NullPointerException nex) 
    	{
    		nex.printStackTrace();
    	}
    	
    	return b;
    }
  
    public void clear() 
    {
    	try 
    	{
    		bitmaps.clear();
    		currentSize = 0;
    	} 
    	catch (NullPointerException nex) 
    	{
    		nex.printStackTrace();
    	}
    }
    
    public void setLimit(long sizeLimit)
    {
    	this.sizeLimit = sizeLimit;
    	Log.i("Ralsavia", "PPGalleryCache.setLimit - Limit: " + (((double)this.sizeLimit / 1024.0) / 1024.0) + "MB");
    }
    
    public void put(String key, Bitmap value)
    {
    	try 
    	{
    		// remove any contained item from currentSize
    		if(bitmaps.containsKey(key)) 
    		{
    			// Subtracts the old bitmap before adding the new one, so replacing a key is not
    			// counted twice.
    			currentSize -= sizeOf(bitmaps.get(key));
    		}
			// add new object
    		bitmaps.put(key, value);
    		currentSize += sizeOf(value);
    		
    		// evict entries if over the limit
    		trimToSize();
    	} 
    	catch (Throwable th)
    	{
			th.printStackTrace();
		}
    }
}
