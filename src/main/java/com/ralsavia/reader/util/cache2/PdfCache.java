package com.ralsavia.reader.util.cache2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Log;
import android.view.Display;

import com.ralsavia.pdf.PdfEngine;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.activity.PPPdfReaderActivity;
import com.ralsavia.reader.activity.PPPreferenceActivity;
import com.ralsavia.reader.model.AppConfiguration;
import com.ralsavia.reader.model.PageInfo;
import com.ralsavia.reader.model.cache.Issue;
import com.ralsavia.reader.model.cache.Page;
import com.ralsavia.reader.util.DebugUtils;
import com.ralsavia.reader.util.PPUtilities;
import com.ralsavia.reader.util.PreferenceStringSetHelper;
import com.ralsavia.reader.util.cache.ImageLoadListener;
import com.ralsavia.reader.util.cache.ResourceCache;
import com.ralsavia.reader.view.FolioHost;
import com.ralsavia.reader.view.PPPageView;
import com.ralsavia.reader.view.PPReaderView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;

import junit.framework.Assert;

/**
 * Renders PDF pages into bitmaps and keeps them in memory and disk caches.
 */
public class PdfCache {

	/**
	 * Singleton holder.
	 */
	private static final PdfCache INSTANCE = new PdfCache(ResourceCache.getInstance());

	private static final int CACHING_MAX_DAYS_FROM_LAST_CONNECTION = 14;

	private static final int MAX_CACHE = 50;

	private static final String PERSISTENT_CACHE = "start_number_of_cached_bitmaps";
	boolean busy;
	/**
	 * Pending page bitmap requests.
	 */
	final List<PageRequest> pendingRequests = new CopyOnWriteArrayList<PageRequest>();
	private final List<CachedBitmap> memoryBitmaps = new CopyOnWriteArrayList<CachedBitmap>();
	private final List<CachedBitmap> largeBitmaps = new CopyOnWriteArrayList<CachedBitmap>();
	private final ResourceCache fileStore;
	private PreferenceStringSetHelper renderingLog = new PreferenceStringSetHelper("PPRenderingPages", PPApplication.getInstance());
	private final ThreadPoolExecutor renderPool = (ThreadPoolExecutor) Executors.newCachedThreadPool();

	private final IssueManager partLoader;
	private final PdfEngine pdfRenderer;
	private String openPartPath;

	// whether rendered bitmaps are read from and written to the disk cache
	private boolean cachingEnabled = true;

	private int renderThreads = 1;
	private int cachedPageCount = 5;
	private long maxCacheBytes = 0;
	/**
	 * Current document. Set from outside by means of {@link #setCurrentDocument(Issue)}.
	 */
	Issue currentDocument = null;
	final FolioHost thumbnailCache = new FolioHost(50 * 1024);

	/**
	 * Returns count plus one when the part at url is on disk within the age limit, and count
	 * unchanged otherwise; every exception is logged and swallowed, so a failing lookup counts as
	 * not cached.
	 */
	private int countPartIfCached(int count, String url) {
		try {
			// The age limit is given in seconds: 86400 per day times 14 days, so 1209600.
			File file = fileStore.getCachedUrlSync(url, 86400 * CACHING_MAX_DAYS_FROM_LAST_CONNECTION, false, false);
			if ((file != null) && file.exists()) {
				partLoader.onFileDownloaded(url);
				count++;
			}

		} catch (Exception e) {
			Log.e("ReaderApp", "PPPdfCache.getPdfPartRequest - Exception", e);
		}
		return count;
	}

	private Bitmap cropBitmap(Bitmap bitmap, int width, int height) {
		Bitmap result = bitmap;

		// A zero width or height means no crop: the bitmap itself is returned, not a copy.
		if ((width != 0) && (height != 0)) {
			result = Bitmap.createBitmap(bitmap, 0, 0, width, height);
		}
		return result;
	}

	/**
	 * Private constructor.
	 */
	private PdfCache(ResourceCache resourceCache) {
		// initialize the booleans from the respective properties
		String caching_enabled = AppConfiguration.getInstance().getConfigurationWithDefault("ui-reader-enable-caching", "true");
		try {
			cachingEnabled = Boolean.parseBoolean(caching_enabled);
		} catch (Exception e) {
			Log.w("ReaderApp", String.format("PPPdfCache.putBitmapIntoCache: ui-reader-enable-caching contains an invalid value: %s", caching_enabled), e);
		}

		// initialize the cached page count
		initCachedPageCount();
		// initialize the max cache size
		updateCacheSize();

		// initialize the renderer pool
		renderPool.setMaximumPoolSize(20);
		fileStore = resourceCache;
		partLoader = new IssueManager(resourceCache, this);
		pdfRenderer = PdfEngine.create();
	}

	/**
	 * Initializes the max number of bitmaps the cache can hold.
	 */
	private void initCachedPageCount() {
		// read the max number of cached elements
		cachedPageCount = PPPreferenceActivity.getIntPref(PERSISTENT_CACHE, cachedPageCount);
	}

	/**
	 * Saves the max number of bitmaps held in cache.
	 */
	private void savePageCountPreference() {
		PPPreferenceActivity.setIntPref(PERSISTENT_CACHE, cachedPageCount);
	}

	/**
	 * Updates the maximum cache size, according to the number of pages.
	 */
	private void updateCacheSize() {
		try {
			// Any failure here is logged and leaves maxCacheBytes at its previous value.
			Display display = PPApplication.getCurrentActivity().getWindowManager().getDefaultDisplay();
			int displayWidth = display.getWidth();
			int displayHeight = display.getHeight();
			int pageSize = displayWidth * displayHeight;
			// Byte budget is one display area per cached page, e.g. 1080 x 1920 x 5 pages =
			// 10368000; it stays 0 if no current activity is available.
			maxCacheBytes = pageSize * cachedPageCount;
		} catch (Exception e) {
			Log.i("ReaderApp", "PPPdfCache.setNumberOfCachedPages - Exception while setting the number of cached pages: " + e);
		}
	}

	/**
	 * Instance accessor.
	 *
	 * @return singleton object.
	 */
	public static PdfCache getInstance() {
		return INSTANCE;
	}

	/**
	 * Starts a thread that manages the runnable queue.
	 */
	final synchronized void startProcessingIfIdle() {
		// Only starts a worker when none is marked busy and work is queued; synchronized so two
		// callers cannot both see the idle state.
		if (!busy && (pendingRequests.size() > 0)) {
			startWorkerThread();
		}

	}

	/**
	 * Starts an asynchronous processing of pending items.
	 */
	private void startWorkerThread() {
		RequestProcessor processQueue = new RequestProcessor(this);
		Thread thread = new Thread(processQueue);
		thread.setPriority(Thread.MIN_PRIORITY);
		thread.start();
	}

	/**
	 * Removes and returns the next request to process: a file request at the end of the queue goes first, otherwise
	 * the request whose page is closest to the current page (on a tie, the following page wins).
	 *
	 * @return the next request or <code>null</code> if none is pending
	 */
	final PageRequest nextPendingRequest() {
		PageRequest result;
		if (pendingRequests.size() == 0) {
			result = null;
		} else {
			int activePage;
			try {
				activePage = PPPdfReaderActivity.getInstance().getCurrentPage();
			} catch (Exception e) {
				// Without a current page there is no distance to compare, so the newest request is
				// taken.
				return pendingRequests.remove(pendingRequests.size() - 1);
			}
			// A file request at the tail jumps ahead of the distance rule.
			if (pendingRequests.get(pendingRequests.size() - 1) instanceof FileRequest) {
				result = pendingRequests.remove(pendingRequests.size() - 1);
			} else {
				int index = pendingRequests.size() - 1;
				// Starts from the tail so that, when no earlier entry is strictly better, the
				// newest request is taken.
				int minDistance = pendingRequests.get(pendingRequests.size() - 1).page - activePage;
				for (int i = 0; i < pendingRequests.size() - 1; i++) {
					int distance = pendingRequests.get(i).page - activePage;
					// Nearest page wins; on equal distance a page after the active one beats one
					// before it, e.g. with active page 10, page 11 is taken before page 9.
					if ((Math.abs(distance) < Math.abs(minDistance)) || ((Math.abs(distance) == Math.abs(minDistance)) && (distance > 0))) {
						minDistance = distance;
						index = i;
					}
				}
				result = pendingRequests.remove(index);
			}
		}
		return result;
	}

	/**
	 * Clears the bitmap caches and decreases the maximum number of cached page images, saving the new count.
	 */
	final void shrinkCachedPageCount() {
		clearBitmapCaches();
		// The count never drops below 3; the caches are cleared even when it is already at 3.
		if (cachedPageCount > 3) {
			// shrink the number of stored items
			cachedPageCount--;
			// update the cache size
			updateCacheSize();
			// save the cache size
			savePageCountPreference();
		}
	}

	/**
	 * Computes how many pages fit in the cache given the size in bytes of a single one.
	 *
	 * @param singlePageSize
	 * @return how many pages fit in the cache
	 */
	public int pagesThatFit(long singlePageSize) {
		// Integer division rounds down, e.g. 10368000 / 4000000 gives 2; a zero singlePageSize
		// throws ArithmeticException.
		return (int) (maxCacheBytes / singlePageSize);
	}

	/**
	 * Returns a cached full-size bitmap for a page, or <code>null</code>.
	 *
	 * @param page
	 * @return a cached bitmap.
	 */
	public Bitmap getCachedBitmapForPage(Page page) {
		Bitmap result = null;
		// Only the first three key segments are kept, so any size, rotation or offset of the same
		// page matches.
		String key = buildCacheKey(page.getIssue().getPublicationId(), page.getIssue().getIssueId(), page.getNumber(), 0, 0, null);
		String[] keys = key.split("/");
		key = "";
		int count = 0;
		// Builds "publication/issue/page/", e.g. "a/b/007/" from "a/b/007/0/0/0/0".
		while (count < 3) {
			key += (keys[count] + "/");
			count++;
		}
		for (CachedBitmap bitmap : memoryBitmaps) {
			// Substring match, so the first bitmap of this page in list order is returned
			// regardless of its size.
			if (bitmap.getName().contains(key)) {
				result = bitmap.getBitmap();
				break;
			}
		}
		return result;
	}

	/**
	 * Returns a cached thumbnail for the provided page number or, when it has
	 * been loaded, it invalidates the provided {@link PPPageView}.
	 *
	 * @param pageView
	 *            the view associated with the page number
	 * @param pageNo
	 *            the page number for which a thumbnail is requested
	 * @return the thumbnail for the provided page number or {@code null}
	 */
	public Bitmap getThumbnail(PPPageView pageView, int pageNo) {
		String key = String.valueOf(pageNo);
		// attempt to get the cached version of the thumbnail
		Bitmap bmp = thumbnailCache.get(key);
		// On a miss the loader is started and null is returned at once; each miss starts another
		// loader.
		if (bmp == null) {
			// bitmap not in cache, start loading
			new ThumbnailLoader(this, pageNo, key, pageView).execute();
		}

		return bmp;
	}

	/**
	 * Returns a bitmap for the requested elements. Without crop the large bitmap cached under the same key is
	 * returned; otherwise the memory cache is checked and, on a miss, an asynchronous render of the page is
	 * scheduled for the corresponding {@link PPPageView}.
	 *
	 * @param pageView
	 *            the view associated with the given page
	 * @param page
	 *            the page to load
	 * @param pageWidth
	 *            the width of the page to be rendered
	 * @param applyCrop
	 *            whether the resulting should be cropped to fill the view size
	 * @return a bitmap for the provided page
	 */
	public Bitmap getCachedBitmapOrAsyncRender(PPPageView pageView, Page page, int pageWidth, boolean applyCrop) {
		Bitmap result = null;
		CachedBitmap cachedSrc;
		try {
			Issue doc = page.getIssue();
			int pageNumber = page.getNumber();
			String key = buildCacheKey(doc.getPublicationId(), doc.getIssueId(), pageNumber, pageWidth, 0, null);

			// Provides the large bitmap stored under the same key
			if (!applyCrop) {
				// Without crop only an exact key match in the large list is used; a miss makes
				// getBitmap throw, which is logged and yields null.
				cachedSrc = getLargeBitmap(key);
				result = cachedSrc.getBitmap();
			} else {
				Bitmap src = getBitmapFromMemoryCache(key);
				if (src != null) {
					result = src;
				} else {
					// Immediately schedule render request
					int row = -1;
					PageRequest request;
					request = new PageRequest(page, pageView, key, applyCrop, pageWidth);
					// A row of -1 appends the request at the end of the queue.
					submitPendingRequest(row, request);

				}
			}

		} catch (Exception e) {
			Log.e("ReaderApp", "PPPdfCache.getCachedBitmapOrAsyncRenderAndInvalidate", e);
		}
		return result;
	}

	/**
	 * Immediately decode the bitmap from disk
	 *
	 * @return the decoded bitmap or <code>null</code>
	 */
	public Bitmap decodeBitmapFromDisk(File bmpFile) {
		Bitmap result = null;

		if ((bmpFile != null) && bmpFile.exists()) {
			int tries = 0;

			// Up to three attempts; a null stream also counts as an attempt.
			while ((tries < 3)) {
				try {
					InputStream is = fileStore.openDecodedFile(bmpFile.getAbsolutePath());
					if (is != null) {
						try {
							return BitmapFactory.decodeStream(is);
						} finally {
							try {
								is.close();
							} catch (IOException closeError) {
								Log.w("ReaderApp", "PPPdfCache.getBitmapFromDiskCache - close", closeError);
							}
						}
					}
				} catch (Throwable e) {
					// Memory management
					clearBitmapCaches();
					Log.e("ReaderApp", "PPPdfCache.getBitmapFromDiskCache", e);
				}
				tries++;
			}
		}

		return result;
	}

	/**
	 * Attempts to read and decode a bitmap immediately.
	 *
	 * @param pagePath
	 *            a path pointing to a plain or encoded file
	 * @param pageNum
	 *            the page to process
	 * @param options
	 *            options to influence decoding
	 * @param applyCrop
	 *            whether the resulting should be cropped to fill the view size
	 * @return <code>null</code> on error
	 */
	public synchronized Bitmap decodePdfBitmap(String key, String pagePath, int pageNum, BitmapFactory.Options options, boolean applyCrop) {
		Bitmap result = null;
		int tries = 0;
		boolean ok = false;

		while ((tries < 3) && !ok) {
			// attempt to read the file until no exception is caught
			try {
				long timer = System.currentTimeMillis();
				int columns = 1;
				// The path may carry a column count after "#", e.g. "part.pdf#2" renders with 2
				// columns; without it 1 is used.
				String[] pathParts = pagePath.split("#");

				File srcFile = new File(pathParts[0]);
				if (pathParts.length > 1) {
					columns = Integer.parseInt(pathParts[1]);
				}

				if (srcFile.exists()) {
					InputStream is = fileStore.openDecryptedStream(srcFile);

					result = pdfRenderer.renderStream(key, pageNum, applyCrop, is, columns, renderThreads);
					// give up a rendering thread if possible
					renderThreads -= (renderThreads > 1 ? 1 : 0);
					ok = true;
					Log.d("ReaderApp", "bitmap from pdf " + pagePath + " loaded in " + (System.currentTimeMillis() - timer) + " ms");

				} else {
					Log.w("ReaderApp", String.format("file not found: %s", pagePath));
				}

			} catch (OutOfMemoryError e) {
				Log.w("ReaderApp", String.format("out of memory rendering the pdf: %s", pagePath), e);
				// this is a really bad outcome
				ok = false;
				// look for another rendering thread
				renderThreads++;
				// ask for a garbage collection and try a new round
				System.gc();
			} catch (Exception e) {
				Log.d("ReaderApp", String.format("exception reading %s", pagePath), e);
			}

			// A missing file and any exception both use up one of the three tries.
			if (!ok) {
				// we need reading from disk at least a retry time
				tries++;
			}
		}

		return result;
	}

	/**
	 * Fetches a cached bitmap given the page, the rotation and the size theoretically returned by the render engine.
	 *
	 * @param page
	 * @param rotation
	 * @param pageHeight
	 * @param offset
	 * @return a cached bitmap or <code>null</code>.
	 */
	public CachedBitmap findCachedPageBitmap(Page page, int rotation, int pageHeight, PointF offset) {
		CachedBitmap result = null;
		Issue doc = page.getIssue();
		int pageNumber = page.getNumber();
		String key = buildCacheKey(doc.getPublicationId(), doc.getIssueId(), pageNumber, rotation, pageHeight, offset);

		// With an offset the exact key is needed; without one, a prefix match through
		// findLargeBitmap is used.
		if (offset != null) {
			result = getLargeBitmap(key);
		} else {
			result = findLargeBitmap(key);
		}

		return result;

	}

	public IssueManager getPartLoader(Context context) {
		// The context is replaced on every call; callers share one part loader.
		partLoader.setContext(context);
		return partLoader;
	}

	/**
	 * Computes the path of a page enclosure given its URL.
	 *
	 * @param enclosureUrl
	 * @return the part file.
	 */
	public File getPartFile(String enclosureUrl) {
		String filePath = fileStore.getFilesIssueDirectory(currentDocument);
		// File name is the MD5 hex of the URL inside the directory of the current document, not of
		// the page's own issue.
		File file = new File(filePath, PPUtilities.md5Hex(enclosureUrl));
		return file;
	}

	/**
	 * Constructs a key to identify a (unique) bitmap. The resulting key is the value of the following pattern(string):
	 * <p/>
	 * companyId/publicationId/page/rotation/pageHeight/offset
	 * <p/>
	 * where offset=0/0 when the x,y coordinates are not specified.
	 *
	 * @param companyId
	 *            how the company is identified
	 * @param publicationId
	 *            how the project is identified
	 * @param pageNumber
	 *            page number
	 * @param rotation
	 *            theoretical page width
	 * @param pageHeight
	 *            theoretical page height
	 * @param offset
	 *            page offset
	 * @return a key.
	 */
	public String buildCacheKey(String companyId, String publicationId, int pageNumber, int rotation, int pageHeight, PointF offset) {
		String offsetKey = "0/0";
		if (offset != null) {
			offsetKey = offset.x + "/" + offset.y;
		}
		// The page is zero-padded to three digits so segment 2 compares as text, e.g. page 7 gives
		// "007"; the first two arguments are passed publication and issue ids by callers here.
		return String.format("%s/%s/%03d/%d/%d/%s", companyId, publicationId, pageNumber, rotation, pageHeight, offsetKey);
	}

	/**
	 * Removes all bitmaps from cache belonging the provided page.
	 *
	 * @param pageNum
	 *            the target page number
	 */
	public void removeLargeBitmapsForPage(int pageNum) {

		try {
			int count = 0;
			// List of the items to be removed
			List<CachedBitmap> itemList = new ArrayList<CachedBitmap>();

			while (count < largeBitmaps.size()) {
				CachedBitmap cachedBitmap = largeBitmaps.get(count);
				// Segment 2 is the padded page number; a name with fewer than three segments
				// throws and is logged, leaving the list unchanged.
				if (cachedBitmap.getName().split("/")[2].compareTo(String.format("%03d", pageNum)) == 0) {
					itemList.add(cachedBitmap);
				}
				count++;
			}

			// Iterate along the selected items and recycle the corresponding
			// bitmaps
			count = 0;
			while (count < itemList.size()) {
				Bitmap bmp = itemList.get(count).getBitmap();
				if ((bmp != null) && !bmp.isRecycled()) {
					bmp.recycle();
				}
				String name = itemList.get(count).getName();
				count++;
			}

			// Remove the items from cache
			largeBitmaps.removeAll(itemList);

		} catch (Exception e) {
			Log.e("ReaderApp", "PPPdfCache.removeLargeBitmapsForPage - " + "Exception " + e);
		}

	}

	/**
	 * Discards all pending requests when an issue is given.
	 *
	 * @param issue
	 *            a renderable document (PDF)
	 */
	public void clearPendingForIssue(Issue issue) {
		// Clears requests of every issue, not just the given one; null leaves the queue as it is.
		if (issue != null) {
			pendingRequests.clear();
		}
	}

	/**
	 * Requests a bitmap for the given request, unless an equal request is already pending.
	 *
	 * @param row
	 *            row to write the request to
	 * @param request
	 *            the request to insert
	 */
	void submitPendingRequest(int row, PageRequest request) {
		// Duplicate check relies on PageRequest equality; the request is queued through the render
		// pool, so two near-simultaneous calls can both pass the check.
		boolean isNew = (pendingRequests.indexOf(request) == -1);
		if (isNew) {
			// not already there: queue
			Runnable r = new RequestAdder(this, request, row);
			addRequest(r, request.key);
		}
	}

	/**
	 * Adds a large bitmap to cache, while removing any bitmap relating to the same page (this doesn't affect the
	 * main memory cache).
	 *
	 * @param key
	 *            a page identifier
	 * @param bitmap
	 *            the bitmap the key refers to
	 */
	private void putLargeBitmap(String key, Bitmap bitmap) {
		// remove all the previous bitmaps
		int page = Integer.parseInt(key.split("/")[2]);
		removeLargeBitmapsForPage(page);

		// At most four large bitmaps are held: the oldest, at the tail, is recycled and dropped
		// before the new one goes to the head.
		if (largeBitmaps.size() >= 4) {
			CachedBitmap large = largeBitmaps.remove(largeBitmaps.size() - 1);
			Bitmap recyBitmap = large.getBitmap();
			if (!recyBitmap.isRecycled()) {
				recyBitmap.recycle();
			}
			largeBitmaps.remove(large);
		}
		CachedBitmap cb = new CachedBitmap(key, bitmap);
		largeBitmaps.add(0, cb);
	}

	/**
	 * Adds a request to the render thread pool.
	 *
	 * @param runnable
	 *            request wrapped as a runnable
	 */
	private void addRequest(Runnable runnable, String name) {
		try {
			// A rejected task is only logged, so the request is lost.
			renderPool.execute(runnable);
		} catch (RejectedExecutionException e) {
			Log.e("ReaderApp", "PPPdfCache.addRequest - Too many requests, rejected execution for " + name);
		} catch (OutOfMemoryError e) {
			Log.e("ReaderApp", "PPPdfCache.addRequest - Too many requests, out of memory error", e);
			// free memory and reduce the pool size
			System.gc();
			int poolSize = renderPool.getMaximumPoolSize();
			// On OutOfMemoryError the pool limit shrinks by 5 while above 5, e.g. 20 to 15 to 10
			// to 5.
			if (poolSize > 5) {
				poolSize -= 5;
				renderPool.setMaximumPoolSize(poolSize);
			}
		}
	}

	/**
	 * Processes a single request on a background thread.
	 *
	 * @param request
	 *            a request
	 */
	synchronized void processRequest(PageRequest request) {
		Bitmap bitmap = null;
		boolean isFileRequest = (request instanceof FileRequest);
		int iteration = 0;

		if (!isFileRequest) {
			// non-file requests might have been cached in a previous session: fetch from disk cache
			File file = fileStore.getIssueFile(request.key, request.pageInfo);
			DebugUtils.assertTrue(file != null);
			// try to read the file from disk
			if (cachingEnabled) {
				bitmap = decodeBitmapFromDisk(file);
			}
			if (bitmap != null) {
				// insert the bitmap in the memory cache
				putBitmapIntoMemoryCache(request.key, bitmap);
			}
		}

		CachedBitmap cb = getLargeBitmap(request.key);

		// Only an exact-key large bitmap skips the render; the compare is true whenever one is
		// found, so it never forces a re-render.
		if (cb == null || request.key.compareTo(cb.getName()) != 0) {
			// no cached version was found or the cached version should be replaced
			if (bitmap == null) {
				// cache miss: render the bitmap (this operation might initiate the transfer of a new part)
				while ((bitmap == null) && (iteration < 2)) {
					long timer = System.currentTimeMillis();
					bitmap = renderBitmap(request);
					timer = System.currentTimeMillis() - timer;
					Log.d("ReaderApp", "PPPdfCache.processRequest - Rendering time for page " + request.page + ": " + timer);
					iteration++;
				}
			}

			if (isFileRequest) {
				FileRequest fileRequest = (FileRequest) request;

				File file = fileStore.getIssueFile(request.key, request.pageInfo);
				// File requests report success only by what is on disk afterwards, not by the
				// render result.
				if ((file == null) || !file.exists()) {
					// the file was not defined or found
					PPApplication.post(new ErrorNotifier(this, fileRequest));
				} else {
					// pass the stored file to the request
					PPApplication.post(new SuccessNotifier(this, fileRequest, file));
				}

			} else if ((bitmap != null) && (request.getView() != null)) {
				// refresh the target view

				PPApplication.post(new PageViewRefresher(this, request));

			}

		}
	}

	/**
	 * Inserts a new request into the pending request queue. Limits the number of pending requests.
	 *
	 * @param row
	 *            row the request belongs to
	 * @param request
	 *            the request to insert
	 */
	void insertPendingRequest(PageRequest request, int row) {
		// Queue is capped at 50: the oldest entry at the head is dropped to make room.
		if (pendingRequests.size() >= MAX_CACHE) {
			// over the max amount of allowed pending requests, get rid of the first queued item
			pendingRequests.remove(0);
		}
		// Rows outside the list, including -1, append at the end.
		if (row >= 0 && row < pendingRequests.size()) {
			pendingRequests.add(row, request);
		} else {
			pendingRequests.add(request);
		}
	}

	/**
	 * Renders the bitmap specified by the request, opening the needed page part first.
	 * <p/>
	 * If the required part file is not available, it is requested when the network is connected and
	 * <code>null</code> is returned.
	 *
	 * @param request
	 *            a request object containing at least the issue and page number to fetch and an identifier for
	 *            the image
	 * @return a bitmap (might be null if corresponding file could not be obtained)
	 */
	private Bitmap renderBitmap(PageRequest request) {
		Bitmap bitmap = null; 
		Assert.assertNotNull(request);

		try {
			boolean isFile = (request instanceof FileRequest);
			PageInfo enclosure = request.pageInfo.getEnclosureForPage(request.page);
			// the page number to render within its page part
			int relativePageNum = request.page - enclosure.getHeight();

			// Reopening is skipped while the same part is open; openPartPath is cleared on close
			// so a failed open forces a retry.
			if (!pdfRenderer.isOpen() || (enclosure.getName().compareTo(openPartPath) != 0)) {
				// we are about to open another part
				if (pdfRenderer.isOpen()) {
					pdfRenderer.close();
					openPartPath = null;
				}

				File file = getPartFile(enclosure.getName());
				DebugUtils.debugLog("ReaderApp", "PPPdfCache.renderBitmap - checking for " + file.getAbsolutePath());

				if (!file.exists()) {
					// requested part not found: get out
					if (!PPApplication.getInstance().isNetworkConnected()) {
						return null;
					} else {
						// A missing part triggers a download when online and this render yields
						// null either way.
						partLoader.renderBitmap(enclosure, request);
						return null;
					}

				}
				long timer = System.currentTimeMillis();
				// the part exists: try to open it
				InputStream is = fileStore.openDecryptedStream(file);
				boolean result = pdfRenderer.openStream(is);
				// something went wrong
				if (!result) {
					return null;
				}
				timer = System.currentTimeMillis() - timer;
				Log.d("ReaderApp", "PPPdfCache.renderBitmap - Time to open the part for page " + request.page + ": " + timer);
				// ... on success, initialize the loaded part file
				openPartPath = enclosure.getName();

			}

			DebugUtils.assertTrue(pdfRenderer.isOpen());
			DebugUtils.assertTrue(openPartPath != null);
			RectF sz = pdfRenderer.getPageSize(relativePageNum);
			double actualHeight = sz.height();
			double actualWidth = sz.width();
			// for file requests, we ask for a rendered bitmap
			int outWidth, outHeight;
			if (isFile) {
				FileRequest fileRequest = (FileRequest) request;
				// The scale is the larger of width and height ratios so the page covers the target
				// box, e.g. 600x800 on a 300x500 page gives 2.0 and 1.6, so 600x1000, then cropped
				// to 600x800.
				double srcRatio = fileRequest.rotation / actualWidth;
				double dstRatio = fileRequest.priority / actualHeight;
				if (srcRatio > dstRatio) {
					double scale = srcRatio;
					outWidth = fileRequest.rotation;
					outHeight = (int) (scale * actualHeight);
				} else {
					double scale = dstRatio;
					outHeight = fileRequest.priority;
					outWidth = (int) (scale * actualWidth);
				}
			} else {
				// preserve the aspect ratio
				outHeight = request.priority;
				// Width follows height at the page's aspect, e.g. height 1000 of a 500x800 page
				// gives 625.
				outWidth = (int) ((double) outHeight / actualHeight * actualWidth);
			}

			long timer = System.currentTimeMillis();
			if (request.prefetch) {
				// prefetch a page: no offset specified
				bitmap = pdfRenderer.renderPage(outWidth, outHeight, relativePageNum, request.pageInfo.getIssueId(), request.pageInfo.getPublicationId());
			} else {
				bitmap = renderPageRegion(request, relativePageNum);
			}

			if (isFile && (bitmap != null)) {
				FileRequest fileRequest = (FileRequest) request;
				bitmap = cropBitmap(bitmap, fileRequest.rotation, fileRequest.priority);
			}

			timer = System.currentTimeMillis() - timer;
			Log.d("ReaderApp", "PPPdfCache.renderBitmap - Effective rendering time for page " + request.page + ": " + timer);

			// Only prefetches go to the memory cache; region renders go to the large list instead.
			if (!isFile && request.prefetch) {
				putBitmapIntoMemoryCache(request.key, bitmap);
			}

			// store the result
			try {
				// File requests are written to disk even when caching is disabled, since their
				// result is read back from the file.
				if (request.prefetch && (cachingEnabled || request instanceof FileRequest)) {
					timer = System.currentTimeMillis();
					fileStore.putBitmapIntoCache(request.key, bitmap, request.pageInfo);
					timer = System.currentTimeMillis() - timer;
					Log.d("ReaderApp", "PPPdfCache - " + request.key + " saved to disk (" + timer + "ms)");
				}
			} catch (Exception e) {
				// not critical
				Log.e("ReaderApp", "PPPdfCache.renderBitmap - " + request.key, e);
			}
			return bitmap;

		} catch (OutOfMemoryError e) {
			// try to get rid of some of the stored bitmaps
			shrinkCachedPageCount();
			Log.e("ReaderApp", "PPPdfCache.renderBitmap - " + request.key, e);
			shrinkCachedPageCount();
		} catch (Throwable e) {
			Log.e("ReaderApp", "PPPdfCache.renderBitmap - rendered " + request.key, e);
		}
		return null;
	}

	private Bitmap renderPageRegion(PageRequest request, int relativePageNum) {
		Bitmap bitmap;
		int width = request.rotation;
		int height = request.priority;
		RectF sz = pdfRenderer.getPageSize(relativePageNum);
		double actualHeight = sz.height();
		// Ratio converts view pixels to page units, e.g. a page 1600 high shown at 800 gives 2.0.
		double ratio = actualHeight / height;

		// The view's parent must be a PPReaderView, or the cast throws.
		int scrollViewHeight = ((PPReaderView) request.getView().getParent()).getHeight();
		int scrollViewWidth = ((PPReaderView) request.getView().getParent()).getWidth();
		PointF offset = request.getOffset();

		// The right x position of a page translated due to offset
		float right = (width - offset.x) > scrollViewWidth ? (scrollViewWidth + offset.x) : width;
		// The bottom y position of a page translated due to offset
		float bottom = (height - offset.y) > scrollViewHeight ? (scrollViewHeight + offset.y) : height;

		// The maximum width of the content of a ScrollView
		float renderWidth = (width - offset.x) > scrollViewWidth ? scrollViewWidth : width - offset.x;
		// The content height of a ScrollView
		float renderHeight = (height - offset.y) > scrollViewHeight ? scrollViewHeight : (height - offset.y);

		// Adjusts the actual height
		float srcLeft = (float) (offset.x * ratio);
		float srcTop = (float) (offset.y * ratio);
		float srcRight = (float) (right * ratio);
		float srcBottom = (float) (bottom * ratio);

		// Build the bounding rectangle
		RectF bounds = new RectF(srcLeft, srcTop, srcRight, srcBottom);
		bitmap = pdfRenderer.renderRegion(renderWidth, renderHeight, bounds, relativePageNum, request.pageInfo.getIssueId(), request.pageInfo.getPublicationId(), ratio);
		putLargeBitmap(request.key, bitmap);
		return bitmap;
	}

	/**
	 * Gets a version of a rendered bitmap to speed up the rendering.
	 *
	 * @param key
	 *            a bitmap identifier
	 * @return the cached bitmap with the given key or <code>null</code>
	 */
	private CachedBitmap getLargeBitmap(String key) {
		// look for some larger bitmap
		CachedBitmap result = null;
		if (largeBitmaps == null) {
			return null;
		}

		try {
			int count = 0;

			while (count < largeBitmaps.size()) {
				CachedBitmap bitmap = largeBitmaps.get(count);
				if (bitmap.getName().equals(key)) {
					result = bitmap;
					break;
				}
				count++;
			}

		} catch (IndexOutOfBoundsException e) {
			Log.d("ReaderApp", "PPPdfCache.getLargeBitmapFromMemoryCache - " + "Exception: " + e);
		}

		return result;
	}

	/**
	 * Schedules a page region request, unless an equal request is already pending.
	 *
	 * @param row
	 *            pending request row. If equal or greater than the list length, the request will be appended at the end of the list
	 * @param request
	 *            a bitmap request being formatted
	 */
	private void submitBitmapRequest(int row, PageRequest request) {
		boolean isNew = (pendingRequests.indexOf(request) == -1);
		if (isNew) {
			// not already there: queue
			Runnable r = new RemoveLargeAndAdd(this, request, row);
			addRequest(r, request.key);
		}
	}

	/**
	 * Adds a new bitmap to the memory cache bitmap list_
	 *
	 * @param key
	 *            identifies the new bitmap to be added
	 * @param bitmap
	 *            the bitmap to add
	 * @see #getBitmapFromMemoryCache(String)
	 */
	private void putBitmapIntoMemoryCache(String key, Bitmap bitmap) {
		long totalSize;

		// Budget is recomputed from the display on every insert.
		updateCacheSize();

		for (int i = 0; i < memoryBitmaps.size(); i++) {
			CachedBitmap cb = memoryBitmaps.get(i);
			// An existing entry with the same key, ignoring case, keeps the old bitmap and drops
			// the new one.
			if (cb.getName().compareToIgnoreCase(key) == 0) {
				return;
			}
		}

		// remove all items of the same page in the cache
		String[] s = key.split("/");
		String contains = "";
		int i = 0;
		while (i < 3) {
			contains = contains + s[i] + "/";
			i++;
		}
		i = -1;
		int j = 0;
		while (j < memoryBitmaps.size()) {
			CachedBitmap cached = memoryBitmaps.get(j);
			// Only the last entry of the same page is removed, and it is not recycled.
			if (cached.getName().contains(contains)) {
				i = j;
			}
			j++;
		}
		if (i >= 0) {
			memoryBitmaps.remove(i);
		}

		// scanning the sizes of all rendered bitmaps
		do {
			totalSize = 0L;
			for (CachedBitmap bmp : memoryBitmaps) {
				Bitmap b = bmp.getBitmap();
				// Counts pixels, not bytes, against maxCacheBytes.
				totalSize += b.getWidth() * b.getHeight();
			}

			// if the memory is full, remove the item having the maximum distance from active page
			if (totalSize > maxCacheBytes) {
				int activePage = PPPdfReaderActivity.getInstance().getCurrentPage();
				String keyToRemove = memoryBitmaps.get(0).getName();
				int maxPageNumber = Integer.valueOf(keyToRemove.split("/")[2]);
				int maxReference = Math.abs(maxPageNumber - activePage);
				i = 0;
				// get the maximum distance
				for (j = 1; j < memoryBitmaps.size(); j++) {
					keyToRemove = memoryBitmaps.get(j).getName();
					int ref = Math.abs(Integer.valueOf(keyToRemove.split("/")[2]) - activePage);
					// On a tie the later entry replaces the pick only when the head entry's page
					// lies before the active page.
					if ((ref > maxReference) || ((ref == maxReference) && Integer.valueOf(memoryBitmaps.get(0).getName().split("/")[2]) - activePage < 0)) {
						maxReference = ref;
						i = j;
					}
				}

				// don't add the most distant item
				int incomingDistance = Math.abs(Integer.valueOf(key.split("/")[2]) - activePage);
				// If every cached page is nearer than the incoming one, the new bitmap is not
				// cached.
				if (maxReference < incomingDistance) {
					return;
				}

				// delete the farthest
				Bitmap m = memoryBitmaps.remove(i).getBitmap();
				if (!m.isRecycled()) {
					m.recycle();
				}
			}
		} while (totalSize > maxCacheBytes);

		CachedBitmap cb = new CachedBitmap(key, bitmap);
		memoryBitmaps.add(0, cb);
	}

	private CachedBitmap findLargeBitmap(String bitmapName) {
		CachedBitmap result = null;
		if (largeBitmaps == null) {
			return null;
		}
		try {
			// Strips the zero offset so a key built without an offset matches any stored offset of
			// the same page.
			String cleanBitmapName = bitmapName.replace("/0/0", "");
			for (int count = 0; count < largeBitmaps.size(); count++) {
				if (largeBitmaps.get(count).getName().contains(cleanBitmapName)) {
					result = largeBitmaps.get(count);
					break;
				}
			}
		} catch (IndexOutOfBoundsException e) {
			Log.d("ReaderApp", "PPPdfCache.getLargeBitmapFromMemoryCache - " + "Exception: " + e);
		}

		return result;
	}

	/**
	 * Attempts to find a bitmap for the given key in the memory cache. If the bitmap was recycled, it is removed from the cache. Never returns a
	 * recycled bitmap.
	 *
	 * @param key
	 *            a bitmap identifier
	 * @return the bitmap or <b>null</b>
	 * @see #putBitmapIntoMemoryCache
	 */

	private Bitmap getBitmapFromMemoryCache(String key) {
		Bitmap result = null;
		int count = 0;
		while (count < memoryBitmaps.size()) {
			CachedBitmap cachedBitmap = memoryBitmaps.get(count);
			if (cachedBitmap.getName().equals(key)) {
				result = cachedBitmap.getBitmap();

				// A recycled entry found here is dropped so later lookups miss rather than hand
				// out a recycled bitmap.
				if (result != null && result.isRecycled()) {
					Log.d("ReaderApp", "PPPdfCache.getBitmapFromMemoryCache - " + key + " was recycled");
					memoryBitmaps.remove(cachedBitmap);
					result = null;
				}
				break;

			}
			count++;
		}

		return result;
	}

	/**
	 * Recycles and clears the in-memory bitmap caches and the thumbnail cache.
	 */
	@SuppressWarnings("deprecation")
	public synchronized void clearBitmapCaches() {

		if (memoryBitmaps != null) {
			for (CachedBitmap bitmap : memoryBitmaps) {
				Bitmap b = bitmap.getBitmap();

				// Memory entries must hold a bitmap; a null one would throw here.
				if (!b.isRecycled()) {
					b.recycle();
				}

			}
			memoryBitmaps.clear();
		}

		if (largeBitmaps != null) {
			for (int count = 0; count < largeBitmaps.size(); count++) {
				Bitmap b = largeBitmaps.get(count).getBitmap();

				if ((b != null) && !b.isRecycled()) {
					b.recycle();
				}

			}
			largeBitmaps.clear();
		}

		thumbnailCache.clear();

		System.gc();
	}

	/**
	 * Discards all pending requests.
	 */
	public void clearPendingRequests() {
		pendingRequests.clear();

	}

	/**
	 * Shows the number of pending requests.
	 *
	 * @return the number of pending requests.
	 */
	public int getPendingRequestCount() {
		return pendingRequests.size();
	}

	/**
	 * Clears the bitmap caches by submitting a {@link ClearBitmapCacheTask} to the render pool.
	 */
	public void scheduleClearBitmapCache() {
		addRequest(new ClearBitmapCacheTask(this), "[Clear bitmap cache task]");
	}

	/**
	 * Requests a rendered page file for the given document. Any exception is notified to the listener.
	 *
	 * @param listener
	 *            a listener for the bitmap request
	 */
	public void requestScaledPageRender(Issue pdfDoc, String key, int rotation, int pageHeight, int pageNumber, ImageLoadListener listener) {
		try {
			// load the pdf document from its file
			pdfDoc = pdfDoc.loadFromFile();
			FileRequest r = new FileRequest(key, rotation, pageHeight, listener, pdfDoc, pageNumber);

			partLoader.loadIssue(pdfDoc);
			submitPendingRequest(-1, r);
		} catch (Exception e) {
			PPApplication.post(new CacheErrorNotifier(this, listener, e));
		}
	}

	/**
	 * Requests a portion of page rendering.
	 *
	 * @param view
	 *            the view for which will be rendered
	 * @param page
	 *            the page to render
	 * @param offset
	 *            the x,y plane origin
	 * @param pageWidth
	 *            the page width
	 * @param pageHeight
	 *            the page height
	 */
	public void requestPageRegion(PPPageView view, Page page, PointF offset, int pageWidth, int pageHeight) {
		Issue doc = page.getIssue();
		int pageNumber = page.getNumber();
		String key = buildCacheKey(doc.getPublicationId(), doc.getIssueId(), pageNumber, pageWidth, pageHeight, offset);

		CachedBitmap cachedBitmap = getLargeBitmap(key);

		if (cachedBitmap != null) {
			// a bitmap for this region is already in memory

			view.invalidate();
		} else {
			// Create a PageRequest
			int row = -1;
			PageRequest request;
			request = new PageRequest(page, view, key, false, pageWidth, pageHeight, offset);
			submitBitmapRequest(row, request);
		}
	}

	/**
	 * Notifies whether a part has been loaded.
	 *
	 * @param success
	 *            if the part is successfully loaded
	 */
	void onPdfPartLoaded(boolean success) {
		if (success) {
			int validated = 0;

			// With no enclosures the document counts as one part, its main PDF.
			int activeDownloads = currentDocument.getEnclosures().size();
			if (currentDocument.getEnclosures().size() == 0) {
				activeDownloads = 1;
			}

			if (currentDocument.getEnclosures().size() == 0) {
				// only one part to decode
				validated = countPartIfCached(0, currentDocument.getPdf().getName());
			} else {
				// multi-part pdf: compute the downloaded parts
				for (int i = 0; i < activeDownloads; i++) {
					validated = countPartIfCached(validated, currentDocument.getEnclosure(i).getName());
				}
			}

			partLoader.updateProgress();
			
			// Refresh only when every part is on disk.
			if (validated == activeDownloads) {
				// activate the home refresh
				try {
					PPApplication.post(new HomeRefreshRunnable(this));
				} catch (Exception e) {
					Log.e("ReaderApp", "PPPdfCache.loadingPdfPartResponse - " + e.getMessage());
				}
			}
		}
	}

	/**
	 * Hands the current document to the part loader.
	 *
	 * @see #setCurrentDocument(Issue)
	 * @see #currentDocument
	 */
	public void flushCurrentDocument() {
		partLoader.handleIssue(currentDocument);
	}

	/**
	 * Registers the argument as the currently loading document.
	 *
	 * @param pdfDoc
	 *            a renderable document
	 */
	public void setCurrentDocument(Issue pdfDoc) {
		currentDocument = pdfDoc;
	}

	/**
	 * Computes whether a page is cached or not, given the page's attached enclosure.
	 *
	 * @param page
	 *            the page to check.
	 * @return whether the page is locally cached.
	 */
	public boolean isPageCached(Page page) {
		String url = page.getIssue().getEnclosureForPage(page.getNumber()).getName();
		File file = getPartFile(url);
		// Checks the file of the current document's directory, not of the page's issue.
		return file.exists();
	}
}
