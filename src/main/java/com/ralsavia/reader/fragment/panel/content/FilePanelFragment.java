/*
 * Reads its settings from the query of the panel's content url on every resume, then starts
 * loading. When the content directory is ready it runs ContentLoadTask to parse fileName with
 * xPath into document. Subclasses render the result in loadDocument.
 */
package com.ralsavia.reader.fragment.panel.content;

import android.net.Uri;

import com.ralsavia.reader.model.feed.ItemList;

import java.io.File;

/**
 * A panel fragment that parses a file of its downloaded content directory,
 * selected by the query parameters of the panel's content url.
 * 
 */
public abstract class FilePanelFragment extends ContentPanelFragment {

	ItemList document;
	private File contentFile;
	String xPath;
	String fileName;
	private String host;
	private String sectionId;

	protected File getContentFile(){
		return contentFile;
	}
	
	protected ItemList getDocument(){
		return document;
	}

	protected abstract void loadDocument();
	
	public String getPanelHost() {
		return host;
	}

	public String getSectionId() {
		return sectionId;
	}
	
	@Override
	protected void onContentReady(File contentDirectory) {
		
		contentFile = contentDirectory;
		// Parsing runs off the UI thread each time a directory with a new path arrives.
		new ContentLoadTask(this, contentFile).execute();
	}
	
	@Override
	protected void onLoadFailed() {}

	@Override
	public void onResume() {
		super.onResume();

		// E.g. for a query of path=p&xpath=x&filename=f, documentUrl becomes p, so the cache
		// fetches p rather than the full content url.
		Uri uri = Uri.parse(getPanelContentUrl());

		String path = uri.getQueryParameter("path");
		xPath = uri.getQueryParameter("xpath");
		fileName = uri.getQueryParameter("filename");
		sectionId = uri.getQueryParameter("sectionId");
		host = uri.getHost();	
		
		setDocumentUrl(path);
		
		startLoading();
	}
	
	
}
