/*
 * Parses fileName inside the content directory with the panel's xPath on a background thread and
 * stores the ItemList in panel.document. Then, on the UI thread, it calls loadDocument only if
 * parsing produced a result.
 */
package com.ralsavia.reader.fragment.panel.content;

import android.os.AsyncTask;

import com.ralsavia.reader.model.feed.ItemList;

import java.io.File;

/**
 * Asynchronous task for parsing the panel's file from the content directory
 * 
 */
/* package */ class ContentLoadTask extends AsyncTask<Void, Integer, Void> {
	
	final FilePanelFragment panel;
	final File file;
	
	/* package */ ContentLoadTask(FilePanelFragment panel, File file) {
		this.panel = panel;
		this.file = file;
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		// fileName and xPath are read from the panel when the task runs;
		// FilePanelFragment.onResume sets them.
		panel.document = ItemList.parseXPath(new File(file, panel.fileName), panel.xPath);
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		if (panel.document != null) {
			panel.loadDocument();
		}
	}
}
