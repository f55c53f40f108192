package com.ralsavia.reader.util.cache2;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.analytics.AnalyticsManager;
import com.ralsavia.reader.model.IssueArchive;
import com.ralsavia.reader.model.PageInfo;
import com.ralsavia.reader.model.cache.Issue;
import com.ralsavia.reader.model.folio.Folio;
import com.ralsavia.reader.model.folio.FolioLoader;
import com.ralsavia.reader.model.folio.OverlayListener;
import com.ralsavia.reader.util.DebugUtils;
import com.ralsavia.reader.util.FileHelper;
import com.ralsavia.reader.util.NotificationHelper;
import com.ralsavia.reader.util.PPUtilities;
import com.ralsavia.reader.util.PageScrollListener;
import com.ralsavia.reader.util.DoneCallback;
import com.ralsavia.reader.util.cache.ResourceCache;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Manages the downloaded assets relative to a certain magazine issue.
 */
@SuppressWarnings("deprecation")
public class IssueManager implements OverlayListener
{
	/**
	 * Not read by the code shown here.
	 */
	final int prefetchCount = 20;

	// Maximum pdf age 14 days
	private final int maxAgeSeconds = 14 * 24 * 3600;
	
	/**
	 * Parts still to download, in priority order. The list is replaced on every loadIssue call, so
	 * stale references to it keep the old queue.
	 */
	public List<PendingCallback> pendingParts;

	public List<PendingCallback> failedParts;
	
	final ResourceCache fileManager;
	
	// Our singleton instance to the PDF cache
	private final PdfCache partStore;

	private Folio downloadTask;
	
	final private IssueArchive connectivity;
	
	// Signals that the listeners already received onScrollEnd: it is reset only
	// when a new issue is about to be loaded
	private boolean metadataReady;
	
	// Background asynctask used for file deferred loading (multimedia contents, etc...)
	private AsyncTask<String, Void, Void> loadTask;
	
	// Listener notified once after the next progress update
	private DoneCallback completionListener;
    
	/**
	 * Built up as each enclosure's getSizeKb() is divided by 1024 in integer division, so each
	 * value is floored separately.
	 */
	private Integer totalSizeKb;
	
	// Set while the pending parts queue is being drained
	boolean queueRunning = false;

	FileHelper unzipper;

	private Issue issue = null;

	public IssueManager(final ResourceCache fileManager, final PdfCache pdfCache) {
		this.fileManager = fileManager;
		this.partStore = pdfCache;
		this.connectivity = PPApplication.getInstance().getIssueArchive();
	}

	
	// ----------------------------- //
	//   business methods
	/**
	 * Start loading the parts of an issue.
	 * 
	 * @param issue the issue file to load
	 */
	public synchronized void loadIssue(final Issue issue) {
		DebugUtils.assertNotNull(issue);
		totalSizeKb = 0;

		// An issue missing ids or an enclosure list leaves the previous state untouched.
		if(issue!=null && issue.getPublicationId() != null && issue.getIssueId() != null && issue.getEnclosures() != null)
		{
			this.issue = issue;
			partStore.setCurrentDocument(issue);

			pendingParts = Collections.synchronizedList(new ArrayList<PendingCallback>());
			failedParts = Collections.synchronizedList(new ArrayList<PendingCallback>());

			// Create the pending parts for the enclosures not yet stored
			if(issue.getEnclosures().size() == 0)
			{
				PageInfo enclosure =  issue.getPdf();

				totalSizeKb += enclosure.getSizeKb()/1024;

				if(createPart(enclosure.getName()) != null) {
					pendingParts.add( createPart(enclosure.getName()));
				}
			}
			else{

				for(int il=0; il < issue.getEnclosures().size(); il++)
				{
					PageInfo enclosure =  issue.getEnclosure(il);

					totalSizeKb += enclosure.getSizeKb()/1024;

					if(createPart(enclosure.getName()) != null) {
						pendingParts.add( createPart(enclosure.getName()));
					}
				}
			}

			// The summed size is stored as the page count.
			issue.setPageCount(totalSizeKb);

			startPrefetch();

			// Progress is reported straight away only when there is network and work is still
			// pending.
			if (PPApplication.getInstance().isNetworkConnected() && pendingParts.size() > 0) {
				updateProgress();
			}
		}
	}

	/**
	 * Queue the given page request with high priority and move the
	 * part holding the page to the top of the loading queue.
	 * 
	 * @param page The page to render
	 * @param request The request to satisfy
	 */
	public void renderBitmap(final PageInfo page, final PageRequest request) throws InterruptedException{
			PendingCallback pendingPart = createPart(page.getName());
		
			if (!getFailedParts().contains(pendingPart)) {
				// puts in the most priority area the page we want
				Thread.sleep(200);
				int l = partStore.getPendingRequestCount();
				// The request is inserted two slots before the end, or at the front when at most
				// one request is queued. For example, with 5 queued it goes at index 3.
				int p = l > 1 ? l - 2 : 0;
				partStore.submitPendingRequest(p, request);

			} else {
				Log.d("Ralsavia", "PPPdfCache.renderBitmap - Unreachable part: " + pendingPart + ". We can't satisfy this request: " + request.page);
			}
			
			
			synchronized (this) {
				
				// only if the pending part is actually pending, we change its position in the list
				if (removePart(pendingPart)) {
					// and put it on top of the loading queue
					addPartFirst(pendingPart);
				}

				// If we have finished the priority download
				if (getPendingCount() == 0) {
					// An empty queue makes the current issue reload, which rebuilds the queue from
					// the parts that are not yet stored.
					loadIssue(issue);
				}
			}
			
			// Starts a drain only if none is already running; see DrainStarter.
			startPrefetch();
	}
	
	
	/**
	 * Checks in background the size of the parts still to download.
	 */
	public void checkDownloadSize(final Issue issue) {
		Thread checker = new Thread(new PartsSizeChecker(this, issue));
		checker.setPriority(Thread.MIN_PRIORITY);
		checker.start();
	}

	/**
	 * Cancel the loading of further pdf files and of the multimedia contents.
	 * @param listener notified after the next progress update
	 */
	public void cancelLoading(DoneCallback listener) {

		// Listeners are cleared first so they get no progress from the cancelled work.
		clearListeners();

		// Check if there is a running process that download multimedia contents specified into the Issue
		if (loadTask != null) {
			loadTask.cancel(true);
		}

		// Set the listener
		completionListener = listener;
		
		// finally clear all the pending parts among the requests 
		partStore.clearPendingRequests();
		
		// Parts already taken by the drain thread still finish downloading.
		pendingParts.clear();
	}
	
	
	// ---------------- listeners --------------- //
	
	/**
	 * Add a {@link PageScrollListener}. It will be notified about any required updates.
	 */
	public synchronized void addListener(PageScrollListener listener) {
		listeners.add(listener);
	}
	
	/**
	 * Remove a {@link PageScrollListener}. 
	 */
	public synchronized void removeListener(PageScrollListener listener) {
		listeners.remove(listener);
	}
	
	/**
	 * Clear all {@link PageScrollListener}. 
	 */
	public synchronized void clearListeners() {
		
		listeners.clear();
	}
	
	// ---------------- getter and setter --------------- //
	
	public List<PendingCallback> getFailedParts() {
		return failedParts;
	}

	public Issue getIssue() {
		return issue;
	}
	
	
	// ---------------- private and package local  --------------- //

	/**
	 * Downloads a part and copies it into the issue directory, then
	 * invokes its callback on success or signals the error.
	 */
	void processPartRequest(PendingCallback pendingPart) {
		// The part's key is its URL, which is also hashed with MD5 to name the stored copy.
		String cacheUrl = pendingPart.getKey();

		try {
			 DebugUtils.debugLog("Ralsavia", "PPIssueDownloader.processPdfPartRequest - url: " + cacheUrl);

				File cached = fileManager.getCachedUrlSync(cacheUrl, 0, true, false);

				// A missing cached file, or a missing callback, falls through to the failure
				// callback below.
				if (cached != null && cached.exists()) {
					if (pendingPart.getCallback() != null) {
						String part_path = fileManager.getFilesIssueDirectory(issue);
						
						// Check existence of the directory
						File pathDir = new File(part_path);
						if (!pathDir.exists()) { 
							pathDir.mkdirs(); 
						} 
						
						String result = unzipper.copyFileFromPath(cached.getAbsolutePath(), new File(pathDir, PPUtilities.md5Hex(cacheUrl)));
						DebugUtils.debugLog("Ralsavia", "PPIssueDownloader.processPdfPartRequest - part saved in " + result);

						// Callbacks are posted through PPApplication.post rather than run on the
						// drain thread.
						PPApplication.post(new PartReadyRunnable(this, pendingPart));
						return;
					}
			}
		} catch (final Exception e) {
			String connectionType = PPApplication.getInstance().getConnectionType();
			AnalyticsManager.getInstance().trackIssueAction(issue, cacheUrl, connectionType);
			// Failed parts are kept so that renderBitmap does not reprioritise them.
			failedParts.add(pendingPart);
			Log.e("Ralsavia", "PPPdfCache.processPdfPartRequest exception: ", e);
		}

		// Either there was an exception or the part does not exist: fail-safe behaviour
		PPApplication.post(new PartFailedRunnable(this, pendingPart));
	}
	
	
	private ArrayList<String> getPartUrls() {
		// Copies the enclosures, so adding the PDF fallback does not change the issue's own list.
		List<PageInfo> enclosures = new ArrayList<>(Arrays.asList(new PageInfo[issue.getEnclosures().size()]));
		Collections.copy(enclosures, issue.getEnclosures());
		ArrayList<String> parts = new ArrayList<>();
		if (enclosures.size() == 0) {
			enclosures.add(issue.getPdf());
		}
		for (PageInfo enclosure : enclosures) {
			parts.add(enclosure.getName());
		}
		return parts;
	}
	
	private int countExistingParts() {
		int i = 0;
		List<String> urlOverrides = issue.getUrlOverrides();
		for (String url : urlOverrides) {
			File file = fileManager.getCachedFile(url);
			if(file.exists()) {
				i++;
			}
		}
		return i;
	}


	/**
	 * Start the main processing thread of pending {@link PendingCallback} 
	 */
	final void startDrainThread() {
		Thread p = new Thread(new QueueDrainRunnable(this));
		p.setPriority(Thread.MIN_PRIORITY);
		p.start();
	}

	/**
	 * Reloads the issue from the download task and retries its failed stacks.
	 */
	private void refreshIssue() {
	    if (downloadTask != null && PPApplication.getInstance().isNetworkConnected()) {
	        this.issue = downloadTask.getLoader();
	        // and if we have some failed request ...
	        downloadTask.retryFailedStacks();
	    }
	}


	PendingCallback createPart(String url) {
		PendingCallback pendingPart = null;
		File pdfPart = partStore.getPartFile(url);

		//part not present
		if (!pdfPart.exists()) {
			FlagCallback cb = new FlagCallback(PdfCache.getInstance());
			pendingPart = new PendingCallback(url, cb);
		}
		
		return pendingPart;
	}


	void updateProgress() {
		List<String> parts = getPartUrls();
		int downloaded = 0;
		long downloadedSize = 0;
		int total = parts.size();
		for (String part : parts) {
			File file = partStore.getPartFile(part);
			if (file.exists()) {
				downloadedSize += file.length();
				downloaded++;
			}
		}
		// Converts the size back toward bytes. It is in int, so it overflows above about 2047 of
		// those units.
		int totalSize = (int) (totalSizeKb * 1024*1024);
		// A total of zero, meaning no parts, gives a NaN percentage.
		notifyProgress(100f * ((float) downloaded / total), downloadedSize, totalSize);
		// Once every part exists on disk, the issue is archived and the download is tracked.
		if (downloaded == total) {
			loadTask = null;
			connectivity.archiveIssue(issue);
			String connectionType = PPApplication.getInstance().getConnectionType();
			AnalyticsManager.getInstance().trackIssueEvent(issue, totalSize, connectionType);
		}

		// The one-shot listener from cancelLoading fires after the first progress update, even if
		// the download is not complete.
		if(completionListener != null)
		{
			completionListener.onDone();
			completionListener = null;
		}
	}
	
	// ---------------- listeners helper --------------- //
	
	@Override
	public void onEvent(final String eventName) {
		if(eventName.equals("DownloadProgress")) {
			// The total size is converted from bytes to MiB, dividing by 1048576.
			notifyProgress(this.downloadTask.getDownloadPercent(), this.downloadTask.getTotalBytes(), this.downloadTask.getTotalSize() / 1048576f);
		}
	}

	/**
	 * All registered {@link PageScrollListener}s.
	 */
	private final List<PageScrollListener> listeners = new CopyOnWriteArrayList<>();
	
	
	private synchronized void notifyProgress(float progress, float total, float pdfTotal) {
		
		// 1) of course the progress bar
		this.reportProgress(progress); 
		
		// 2) then we invoke the listeners
		for (PageScrollListener listener : listeners) {
			listener.onPageScrolled((int)progress, total, pdfTotal);
		}

	}
	
	
	/**
	 * Show on the notificationBar the progress
	 * @param progress
	 */
	private void reportProgress(Float progress){
		
		NotificationHelper settings = PPApplication.getInstance().getNotificationHelper();
		
		// The notification is shown only while the issue is not yet archived.
		if(!connectivity.hasIssue(issue.getPublicationId(), issue.getIssueId()))
			settings.showProgress(progress, issue.getIssueName());
	}
	
	
	/**
	 * Loads the remaining contents of an issue (multimedia).
	 * @param issue
	 */
	public void startMultimediaDownload(final Issue issue){
		// The thumbnails archive is inserted at index 0. MultimediaDownloadTask relies on this
		// position to unzip it into "thumbs".
		List<String> updateParts = issue.getUrlOverrides();
		final String thumbsSuffix = issue.getArchive();
		
		if (!TextUtils.isEmpty(thumbsSuffix)) {
			updateParts.add(0, thumbsSuffix);
		}
		
		// The download starts only when fewer files exist than are listed. The count includes the
		// thumbnails entry, which is never counted as existing.
		if(updateParts.size() > countExistingParts()) {
			loadTask = new MultimediaDownloadTask(this, issue, thumbsSuffix);
			loadTask.execute(updateParts.toArray(new String[updateParts.size()]));
		}
	}
	
	/**
	 * Starts size check, part loading and multimedia download for an issue.
	 */
	public void startIssue(final Issue issue) {
		// Resets the one-shot onScrollEnd notification for the new issue.
		metadataReady = false;
		// check the size of the pdf part downloads and warn if needed
		checkDownloadSize(issue);
		
		// Launch the loading of the PDF in background
		loadIssue(issue);
		
		// Launch the multimedia download
		startMultimediaDownload(issue);
	}

	/**
	 * Returns the count of resources to be downloaded.
	 */
	public int getPendingCount() {
		return pendingParts.size();
	}

	/**
	 * Creates the download task for the issue and registers this manager as its listener.
	 */
	public void loadDownloadTask(final Issue issue) {
		
		this.downloadTask = new FolioLoader(issue).getFolio();
		this.downloadTask.setParent(this);

		this.issue = downloadTask.getLoader();
	}

	public void setContext(Context context) {
		this.unzipper = new FileHelper(context);
	}


	public void startPrefetch() {
		Thread t = new Thread(new DrainStarter(this));
		t.setPriority(Thread.MIN_PRIORITY);
		t.start();
	}


	/**
	 * Removes the given part request.
	 */
	public boolean removePart(PendingCallback request) {
		boolean removed = pendingParts.remove(request);
		return removed;
	}

	/**
	 * Adds the given part as first element.
	 */
	public void addPartFirst(PendingCallback part) {
		pendingParts.add(0, part); 
	}

	/**
	 * Loads the issue if it has no folio, otherwise refreshes it from the download task.
	 */
	public void handleIssue(final Issue readingIssue) {
		if(readingIssue!=null && !readingIssue.hasFolio()) {
			loadIssue(readingIssue);
		}else{
			refreshIssue(); // Using Folio
		}
	}

	/**
	 * Notifies the listeners once, when the first issue metadata file has been downloaded.
	 */
	void onFileDownloaded(String url) {
		
		// Fires onScrollEnd once per issue, when the first "001.pp1" or "issue.pp1" file arrives.
		if(metadataReady==false && (PPUtilities.getLastPathSegment(url).equals("001.pp1") || PPUtilities.getLastPathSegment(url).equals("issue.pp1"))) {
			for(PageScrollListener l : listeners)  {
				l.onScrollEnd();
			}
			
			// now set the flag to true to prevent further submissions 
			metadataReady = true;
		}
	}
	
}
