/*
 * Contract for a keyed file download manager: callers request files, register listeners and
 * dependencies per key, and delete or cancel downloaded files.
 */
package com.ralsavia.reader.util.download;

public interface DownloadManager {

	void deleteDependents(String pKey);

	void requestFile(String pKey, DownloadListener pList);
	
	void addDependencies(final String pFileKey, final String[] pDeps, DownloadListener pList);
	
	void addListener(String pFileKey, DownloadListener pList);
	
	void cancelAll(DownloadListener dummyDownloadList);

	void removeListener(DownloadListener pList);
	
	void deleteFile(String pFileKey, DownloadListener pList);
}
