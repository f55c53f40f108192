/*
 * Serial download queue. enqueue adds a url, and processNext starts it through ResourceCache only
 * when no download is active. QueueCompletionListener clears mIsActive on success or error and
 * pulls the next url, so downloads run one after another.
 */
package com.ralsavia.reader.util;

import com.ralsavia.reader.util.cache.ImageLoadListener;
import com.ralsavia.reader.util.cache.ResourceCache;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A queue that downloads urls one at a time in the background.
 *
 */
public class DownloadQueue
{
	private final CopyOnWriteArrayList<String> queue;
	private final ResourceCache downloader;
	private final ImageLoadListener completionListener;
	/**
	 * Package-visible so that QueueCompletionListener can reset it when each download ends.
	 */
	boolean mIsActive = false;

	public DownloadQueue() 
	{
		this(new CopyOnWriteArrayList<String>(), ResourceCache.getInstance());
	}
	
	public DownloadQueue(CopyOnWriteArrayList<String> queue, ResourceCache downloader)
	{
		completionListener = new QueueCompletionListener(this);
		this.queue = queue;
		this.downloader = downloader;
	}
	
	final void processNext()
	{
		// Example: enqueueing three urls starts only the first; the other two wait for its
		// completion callback.
		if (! mIsActive && ! queue.isEmpty())
		{
			mIsActive = true;
			downloader.getCachedUrlAsync(queue.remove(0), completionListener);
		}
	}
	
	/**
	 * Removes only the waiting urls; a download that has already started keeps running.
	 */
	public void clearQueue()
	{
		queue.clear();
	}
	
	public synchronized boolean enqueue(String url)
	{
		boolean result =  queue.add(url);
		if (result)
		{
			processNext();
		}
		return result;
	}
}
