/*
 * Background task that fetches each issue multimedia URL in order through the shared file manager,
 * hands every existing zip file to the unzipper's copyRecursively, and after each URL publishes a
 * progress tick that calls IssueManager.updateProgress. Once the task is cancelled, no further
 * files are fetched.
 */
package com.ralsavia.reader.util.cache2;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.ralsavia.reader.model.cache.Issue;

import java.io.File;
import java.io.IOException;

@SuppressWarnings("unchecked")
class MultimediaDownloadTask extends AsyncTask 
{
	final IssueManager cache;
	final Issue issue;
	final String thumbsSuffix;
	
	MultimediaDownloadTask(IssueManager cache, Issue issue, String thumbsSuffix) 
	{
		super();		
		this.cache = cache;
		this.issue = issue;
		this.thumbsSuffix = thumbsSuffix;
	}

	protected Void downloadFiles(String... updateParts) 
	{
		for (int il = 0; il < updateParts.length; il++) 
		{
			try
			{
				if (!isCancelled()) 
				{
					final String url = updateParts[il];
					File file = cache.fileManager.getFileSync(url, true);
					// Unzip the archives
					if(url.endsWith(".zip") && file != null && file.exists())
					{
						String thumbsPath = cache.fileManager.getFilesIssueFilePath(issue, url);
						// Index 0 is the thumbs archive only when thumbsSuffix is non-empty,
						// because startMultimediaDownload inserts it first; its contents then go
						// to a "thumbs" folder under the issue directory.
						if (il == 0 && !TextUtils.isEmpty(thumbsSuffix)) {
							thumbsPath = cache.fileManager.getFilesIssueDirectory(issue) + "thumbs";
						}
						cache.unzipper.copyRecursively(file , new File(thumbsPath));
					}
				}
			}
			catch(IOException io)
			{
				Log.e("Ralsavia", "PPPdfCache.startLoadingMultimediaFiles - " + io);				
			}
			// This runs for every index, even after an IOException, so progress advances once per
			// URL.
			this.publishProgress(new Void[0]);
		}
		return null;
	}

	protected void onLoadProgress(Void... values) 
	{
		cache.updateProgress();
	}
	
	@Override
	protected Object doInBackground(Object[] upParts) {
		return this.downloadFiles((String[])upParts);
	}
	
	@Override
	protected void onProgressUpdate(Object[] values) {
		this.onLoadProgress((Void[]) values);
	}
}
