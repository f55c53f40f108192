/*
 * Handles the first cache result for a ContentPanelFragment. For a directory with a new path, it
 * records the path, sends "created" to a GapResolver activity, calls onContentReady and detaches
 * the view's touch listener. It then hides the spinner and starts a refresh. On error it hides the
 * spinner and calls onLoadFailed.
 */
package com.ralsavia.reader.fragment.panel.content;

import android.support.v4.app.FragmentActivity;

import com.ralsavia.reader.bridge.GapResolver;
import com.ralsavia.reader.util.cache.ImageLoadListener;

import java.io.File;

/* package */ class ContentLoadCallback extends ImageLoadListener {
	
	final ContentPanelFragment panel;
	
	/* package */ ContentLoadCallback(ContentPanelFragment panel) {
		this.panel = panel;
	}

	@Override
	public void onProgress(int progress, int total) {
	}

	@Override
	public void onFileLoaded(String localPath, File file) {
		// A non-directory result is ignored and the spinner stays visible.
		if (file.isDirectory()){
			String filePath = file.getAbsolutePath();
			if (!filePath.equals(panel.contentPath)) {
				panel.contentPath = filePath;
				FragmentActivity act = panel.getActivity();
				if (act instanceof GapResolver) {
					((GapResolver)act).invoke("created", new Object());
				}
				panel.onContentReady(file);
				panel.contentView.setOnTouchListener(null);
			}
			panel.hideLoading();
			panel.refreshContent();
		}
	}

	@Override
	public void onLoadError(String path, Exception e) {
		panel.hideLoading();
		panel.onLoadFailed();
	}
}
