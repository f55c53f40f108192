/*
 * Removes an issue's files once its feed has loaded, choosing how to delete by the kind of issue,
 * then asks the task's listener to refresh.
 */
package com.ralsavia.reader.model;

import com.ralsavia.reader.model.cache.Issue;
import com.ralsavia.reader.util.FileHelper;
import com.ralsavia.reader.util.cache.ImageLoadListener;
import com.ralsavia.reader.util.cache.ResourceCache;

class DeleteIssueCallback extends ImageLoadListener {
	final DeleteIssueTask task;

	DeleteIssueCallback(DeleteIssueTask task) {
		super();
		this.task = task;
	}
	
	@Override
	public void onEditionLoaded(Issue pIssue) {
		FileHelper filehelper = new FileHelper(task.archive.context);
		ResourceCache resourceCache = ResourceCache.getInstance();
		
		// HTML is checked before folio; an issue with neither has its page images, PDFs and feed
		// deleted one by one.
		if(pIssue.hasHtml()) {
			task.archive.deleteIssueHtml(pIssue, resourceCache, filehelper);
		} else if(pIssue.hasFolio()) {
			task.archive.deleteIssueAssets(pIssue, filehelper);
		} else {
			task.archive.deleteIssueFiles(pIssue, resourceCache);
		}

		filehelper.deleteRecursively(resourceCache.getFilesIssueDirectory(pIssue));

		task.listener.refresh();
	}
}
