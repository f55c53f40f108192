/*
 * Passes a refreshed cache result to the panel only when it is a directory whose absolute path
 * differs from contentPath. It updates contentPath before calling onContentReady, so later results
 * with the same path are ignored.
 */
package com.ralsavia.reader.fragment.panel.content;

import com.ralsavia.reader.util.cache.ImageLoadListener;

import java.io.File;

/**
 * A callback object for loading the file
 */
/* package */ class DirectoryChangeCallback extends ImageLoadListener {
	
	final ContentPanelFragment panel;
	
	/* package */ DirectoryChangeCallback(ContentPanelFragment panel) {
		this.panel = panel;
	}

	@Override
	public void onProgress(int progress, int total) {
	}

	@Override
	public void onFileLoaded(String localPath, File file) {
		if (file.isDirectory()){
			String filePath = file.getAbsolutePath();
			if (!panel.contentPath.equals(filePath)) {
				panel.contentPath = filePath;
				panel.onContentReady(file);
			}			
		}
	}
}
