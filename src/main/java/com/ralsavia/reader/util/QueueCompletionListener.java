/*
 * Completion hook for DownloadQueue. After each file finishes or fails, it frees the queue's
 * active slot and starts the next url.
 */
package com.ralsavia.reader.util;

import java.io.File;

import com.ralsavia.reader.util.cache.ImageLoadListener;

class QueueCompletionListener extends ImageLoadListener
{
	final  DownloadQueue queue;
	QueueCompletionListener(DownloadQueue queue)
	{
		this.queue = queue;
	}
	
	@Override
	public void onFileLoaded(String url, File file)
	{
		queue.mIsActive = false;
		queue.processNext();
	}
	
	@Override
	public void onLoadError(String url, Exception e)
	{
		// Errors also advance the queue, so one failing url does not block the rest.
		queue.mIsActive = false;
		queue.processNext();
	}
	
}
