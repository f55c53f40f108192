/*
 * Caches downloaded files and bitmaps on disk under the app's cache directory, naming each entry
 * by an MD5 hash of its URL, issue or cache key. Synchronous lookups go through getCachedUrlSync,
 * which checks the file named from the stored timestamp and URL against a maximum age and, when it
 * is stale or missing and downloading is allowed, fetches it with downloadUrlToFile using
 * conditional headers and a temp file, unzipping folio archives into an "unzipped" subtree.
 * Asynchronous work runs on a five-thread pool, and pendingCallbacks lets later requests for a URL
 * attach their listener instead of queueing another download. Stored content may begin with a
 * two-byte header that selects plain, XOR-wrapped or AES-CBC reading, applied by openDecodedFile
 * and openStream. A few recently decoded bitmaps are kept in a stack guarded by the instance lock,
 * and getInstance must be used to obtain the single instance, re-reading the directories on each
 * call.
 */
package com.ralsavia.reader.util.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.ralsavia.android.mediaworld.R;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.analytics.AnalyticsManager;
import com.ralsavia.reader.model.AppConfiguration;
import com.ralsavia.reader.model.cache.Issue;
import com.ralsavia.reader.model.utils.PPFileInfo;
import com.ralsavia.reader.util.DebugUtils;
import com.ralsavia.reader.util.FileHelper;
import com.ralsavia.reader.util.HttpConnectionHelper;
import com.ralsavia.reader.util.PPUtilities;
import com.ralsavia.reader.util.XorInputStream;
import com.ralsavia.reader.util.cache2.PdfCache;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Stack;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import junit.framework.Assert;
import junit.framework.AssertionFailedError;

/**
 * Multi-thread safe cache.
 */
public class ResourceCache {

	/**
	 * 1209600 seconds is 14 × 86400. It is the default age limit for getBitmap, getFileSync,
	 * getCachedUrlWithDefaultAge and async lookups, and also sets purgeCache's cutoff.
	 */
	private final int                maxAgeSeconds   = 1209600; // 14 days
	/**
	 * Fixed size of the executor pool: at most five async loads run at once, and further tasks
	 * wait in the executor's queue.
	 */
	private final int                threadCount     = 5;
	private        final FileHelper  fileCleaner;
	private        final PPApplication app;

	/**
	 * Created lazily and only inside the static synchronized getInstance, so two threads cannot
	 * build two instances.
	 */
	private static ResourceCache instance = null;
	private final  ThreadPoolExecutor executor = (ThreadPoolExecutor) Executors.newFixedThreadPool(threadCount);
	private final  HttpConnectionHelper connector;
	/**
	 * Reassigned by checkCacheDirectory on every getInstance call, so every path built from it
	 * follows the app's current cache directory.
	 */
	private        File              cacheDir;
	private        File              filesDir;

	/** contains the pending downloads requests */

	final List<CacheRequest> requests;

	/**
	 * this list must be populated with the list of URL that are currently being downloaded from the server, with a list of callbacks that want to be called when the download is complete
	 *
	 * for example, suppose this list contains only one url:
	 *   "<url>" => [ @1, @2 ]
	 *
	 * another request comes from the queue for the same URL:
	 *  - get the list of pending callbacks for the URL (there are 2 now: @1 and @2)
	 *  - add the new callback to the list
	 */
	final Map<String, List<ImageLoadListener>> pendingCallbacks;

	/** Cache recent cached bitmaps */

	private final Stack<BitmapResult> recentBitmaps;
	/**
	 * Cap on recentBitmaps: getBitmapFromDiskCache recycles entries from the front until fewer
	 * than four remain, then adds the new one.
	 */
	private final int                 maxRecentBitmaps = 4;
	boolean initialized;

	/**
	 *  Class constructor
	 */

	private ResourceCache() {
		this(PPApplication.getInstance());
	}

	/**
	 *  Class constructor
	 */
	private ResourceCache(PPApplication application) {
		// Both shared collections are wrapped as synchronized because pool threads and callers
		// reach them at the same time; the per-URL lists stored in pendingCallbacks are plain
		// ArrayLists.
		requests = Collections.synchronizedList(new ArrayList<CacheRequest>());
		pendingCallbacks = (Map<String, List<ImageLoadListener>>) Collections.synchronizedMap(new HashMap<String, List<ImageLoadListener>>());
		recentBitmaps = new Stack<>();
		connector = new HttpConnectionHelper();
		initialized = false;
		app = application;
		fileCleaner = new FileHelper(application);
		// Fails with a junit AssertionFailedError if the application returns a null cache or files
		// directory.
		checkCacheDirectory();
	}

	public static synchronized ResourceCache getInstance() {
		if (instance == null) {
			instance = new ResourceCache();
		}

		// Runs on every call, not only on first creation, so cacheDir and filesDir are refreshed
		// each time.
		instance.checkCacheDirectory();

		return instance;
	}

	/**
	 * Returns f when usable, otherwise throws FileNotFoundException, which getCachedUrlSync treats
	 * as the signal to download. A missing path or a zero-length regular file always fails, while
	 * a directory passes whatever its length.
	 */
	private File validateCachedFile(File f, int maxAgeSeconds, boolean isConnected) throws FileNotFoundException {
		boolean exists = f.exists();
		boolean notEmpty = f.length() > 0;
		boolean isDirectory = f.isDirectory();

		if (!exists || (!notEmpty && !isDirectory))
			throw new FileNotFoundException();

		final long lastModified = f.lastModified();

		final long tDiff = System.currentTimeMillis() - lastModified;
		final long tDiffInS = tDiff / 1000;
		boolean isValid = tDiffInS < maxAgeSeconds;

		// Staleness is only enforced when connected: offline, an expired file is still returned.
		// Example: with a limit of 1209600 and a file modified 15 days ago, tDiffInS is 1296000,
		// so the file is rejected only if isConnected.
		if (!isValid && isConnected)
			throw new FileNotFoundException();

		return f;
	}

	private InputStream wrapDecodingStream(
		EncryptionType encryptionType, InputStream input, String filename
	) throws IOException {
		InputStream output = input;
		int contentFormat = 0x30;

		if (encryptionType == EncryptionType.Obfuscate) {
			output = new BufferedInputStream(new XorInputStream(
				output
			), 131072);
		} else if (encryptionType == EncryptionType.AES128) {
			try {
				// undo Content
				int contentMarker = input.read(); //0x76
				contentFormat = input.read(); //0x31 or 0x32
				Assert.assertTrue(contentMarker == 0x76); // Should be 0x76 anyway
				Assert.assertTrue(contentFormat == 0x32); // Should be 0x32 for AES

				byte[] IV = new byte[16];
				// A single read returning fewer than 16 bytes fails this assertion, even if more
				// bytes would follow on a later read.
				Assert.assertTrue(input.read(
					IV, 0, 16) == 16
				);

				// Create IV spec
				IvParameterSpec IVspec = new IvParameterSpec(IV);

				// Create cipher
				Cipher output_decryptr = Cipher.getInstance("AES/CBC/PKCS5Padding");

				// Create key
				byte[] xorkey2 = PPUtilities.getXorKey(2);
				SecretKeySpec secretKeySpec = new SecretKeySpec(xorkey2, "AES");

				// Initiate
				output_decryptr.init(Cipher.DECRYPT_MODE, secretKeySpec, IVspec);

				// Wrap cipher with input stream
				output = new BufferedInputStream(new CipherInputStream(
					input, output_decryptr
				), 131072);
			} catch (Exception | AssertionFailedError e) {
				// Header mismatches, short IV reads and cipher setup errors all arrive here, are
				// logged, and are rethrown as an IOException naming the format byte read and the
				// file.
				Log.e("Ralsavia", "cannot undo v" + contentFormat + " file " + filename + ", " + e.getMessage(), e);
				throw new IOException("cannot undo v" + contentFormat + " file " + filename, e);
			}
		}

		return output;
	}

	/**
	 * Each request gets its own new minimum-priority thread running RequestEnqueuer, outside the
	 * executor pool and its five-thread limit.
	 */
	private void startRequestThread(CacheRequest req) {
		RequestEnqueuer r = new RequestEnqueuer(this, req);
		Thread t = new Thread(r);
		t.setPriority(Thread.MIN_PRIORITY);
		t.start();
	}

	/**
	 * f is the current cached copy, whose existence enables conditional headers and which is
	 * replaced, while outFile is the new destination name. The method returns without writing when
	 * the server answers 304 or the ETag matches the stored If-None-Match, touching f's modified
	 * time so validateCachedFile sees it as fresh again.
	 */
	private void downloadUrlToFile(
		String urlStr, File f, File outFile, ImageLoadListener listener,
		boolean useCookies, PPFileInfo fileInfo
	) throws IOException {
		HttpURLConnection c  = null;
		HttpURLConnection c2 = null;
		File tempFile = null;

		try {
			long start = System.currentTimeMillis();

			c = connector.createConnection(urlStr);

			// Conditional headers are sent only when an older copy exists and the stored timestamp
			// is nonzero. fileInfo is dereferenced here, so callers must pass a non-null one.
			if (f.exists() && fileInfo.getTimestampLong() != 0) {
				fileInfo.addHeadersToHttpConnection(c);
			}

			int responseCode = c.getResponseCode();

			if (responseCode == HttpURLConnection.HTTP_NOT_MODIFIED) {
				f.setLastModified(System.currentTimeMillis());
				return;
			}

			if (responseCode != HttpURLConnection.HTTP_OK) {
				throw new IOException(
					"PPCache.downloadUrlToFile - " + urlStr + " - http error code: " + responseCode
				);
			}

			// With cookies, a second connection is opened after the first has succeeded, and both
			// are handed to readResponse, which supplies the body stream.
			if (useCookies) {
				c2 = connector.createConnection(urlStr);

				if (c2.getResponseCode() != HttpURLConnection.HTTP_OK) {
					throw new IOException(
						"PPCache.downloadUrlToFile - " + urlStr + " - http error code: "
							+ responseCode
					);
				}
			}

			String lastModified = c.getHeaderField("Last-Modified");
			String eTag = c.getHeaderField("ETag");
			String ifNoneMatch = fileInfo != null
				? fileInfo.get("If-None-Match")
				: null;

			// Second short-circuit: a 200 whose ETag equals the stored If-None-Match, while the
			// old file still exists, is treated like a 304.
			if (!TextUtils.isEmpty(eTag) && eTag.equals(ifNoneMatch) && f.exists()) {
				f.setLastModified(System.currentTimeMillis());
				return;
			}

			connector.saveCookies(c);

			// The body goes to a temp file in cacheDir so a partial download never stands in for
			// the cached file. After a successful rename the temp path no longer exists, so the
			// delete in the finally block only cleans up failed attempts.
			tempFile = File.createTempFile("cache", ".tmp", cacheDir);

			InputStream inStream = connector.readResponse(c, c2, useCookies, this);

			BufferedInputStream input = new BufferedInputStream(inStream);
			BufferedOutputStream output = new BufferedOutputStream(
				new FileOutputStream(tempFile)
			);

			byte[] buffer = new byte[1024];
			int totalRead = 0;
			int advance;
			long lastNotificationTime = 0;
			// HttpURLConnection reports -1 when the server sends no length, and that -1 is then
			// passed on in progress updates.
			int contentLength = c.getContentLength();

			while ((advance = input.read(buffer, 0, 1024)) >= 0) {
				output.write(buffer, 0, advance);
				totalRead += advance;
				long currentTime = System.currentTimeMillis();

				// Progress is posted at most about once per second. The first chunk always
				// notifies because lastNotificationTime starts at 0; the next notification waits
				// until more than 1000 ms have passed.
				if (listener != null && currentTime > lastNotificationTime + 1000) {
					PPApplication.post(new ProgressNotifier(
						this, listener, totalRead, contentLength
					));
					DebugUtils.debugLog(
						"Ralsavia",
						"PPCache.downloadUrlToFile - downloaded " + totalRead / 1024
							+ "K of " + contentLength / 1024 + "K"
					);
					lastNotificationTime = currentTime;
				}
			}

			output.flush();
			output.close();

			// Delete, rename and info write happen under the instance lock so concurrent downloads
			// do not interleave them. f is deleted before the empty-body check, so an empty
			// download still removes the old copy.
			synchronized (this) {
				if (f.exists()) {
					f.delete();
				}

				if (tempFile.length() < 1) {
					Log.e(
						"Ralsavia",
						"PPCache.downloadUrlToFile - " + urlStr
							+ ", downloaded empty file, contentLength: "
							+ c.getContentLength()
					);
					throw new IOException(
						"PPCache.downloadUrlToFile - " + urlStr
							+ " - downloaded file is empty"
					);
				}

				if (!tempFile.renameTo(outFile.getAbsoluteFile())) {
					throw new IOException(
						"PPCache.downloadUrlToFile - " + urlStr
							+ " - can't rename temp file to " + f.getAbsoluteFile()
					);
				}

				if (!TextUtils.isEmpty(lastModified)) {
					fileInfo.setLastModified(lastModified);
				}

				if (!TextUtils.isEmpty(eTag)) {
					fileInfo.setETag(eTag);
				}

				// The updated Last-Modified and ETag are serialized into the .ppfileinfo file
				// keyed by the URL hash; readFileInfo reads it on the next lookup to rebuild names
				// and conditional headers.
				PrintWriter out = new PrintWriter(getFileInfoFile(urlStr));
				out.print(new com.google.b.r().a().a(fileInfo));
				out.close();
			}

			DebugUtils.debugLog(
				"Ralsavia",
				"PPCache.downloadUrlToFile - " + urlStr + " downloaded"
			);

			// Download duration is tracked only for the app configuration URL.
			if (urlStr.equals(AppConfiguration.getInstance().getConfigUrl())) {
				AnalyticsManager.getInstance().trackEvent(
					"download-update-time",
					String.valueOf(System.currentTimeMillis() - start)
				);
			}
		} finally {
			if (tempFile != null) {
				tempFile.delete();
			}

			if (c != null) {
				c.disconnect();

				if (c2 != null) {
					c2.disconnect();
				}
			}
		}
	}

	/**
	 * The name is the md5Hex of the stored timestamp, a dot and the URL, so setting a new
	 * timestamp yields a new file name while the old file keeps its own.
	 */
	private File getTimestampedFile(String urlStr, PPFileInfo fileInfo) {
		return new File(
			cacheDir,
			PPUtilities.md5Hex(
				fileInfo.getTimestamp() + "." + urlStr
			)
		);
	}

	/**
	 * Processes a single PPCacheRequest
	 */

	void processServerRequest(CacheRequest req) {
		// download from server
		String url      = req.getUrl();
		// The bitmap is fetched directly rather than through the disk download path, saved as PNG
		// under the issue directory keyed by cacheKey, and the saved file is posted on success. A
		// null bitmap or any exception ends in a single FailureNotifier post.
		String cacheKey = req.getCacheKey();

		try {
			Bitmap b = downloadBitmap(url);

			if (b != null) {
				putBitmapIntoCache(
					cacheKey, b, req.getEdition()
				);

				File f = getIssueFile(cacheKey, req.getEdition());

				if (f != null && f.exists()) {
					PPApplication.post(new FileSuccessNotifier(this, req, f));
				} else {
					PPApplication.post(new FailureNotifier(this, req));
				}

				return;
			}
		} catch (Exception e) {
			Log.e("Ralsavia", "PPCache.processServerRequest - Exception loading Bitmap from url: " + e);
		}

		PPApplication.post(new FailureNotifier(this, req));
	}

	/**
	 * Fills the "feeds-url" template, for example "{publicationId}/{issueId}" with "abc" and "12"
	 * becoming "abc/12", before replaceParameters. Both the feed and the metadata it names are
	 * read with downloading disabled, so only files already in the cache can succeed; any failure
	 * posts EmptyLoadNotifier.
	 */
	void getIssueMetadataInternal(String publicationId, String issueNumber, ImageLoadListener listener) {
		try {
			Issue i = new Issue(publicationId, issueNumber);

			String url = AppConfiguration.getInstance().getConfiguration("feeds-url");
			Assert.assertNotNull(url);

			url = url.replace("{publicationId}", publicationId);
			url = url.replace("{issueId}", issueNumber);
			url = PPUtilities.replaceParameters(url);

			File f = getCachedUrlSync(url, maxAgeSeconds, false, false);

			if (f != null && f.exists()) {
				FileInputStream input = new FileInputStream(f);
				i.parseFeed(input);

				f = getCachedUrlSync(i.getMetadataUrl(), maxAgeSeconds, false, false);

				if (f != null && f.exists()) {
					// publish to the UI thread that this is successful

					PPApplication.post(new FileNotifier(this, listener, f));

					return;
				}
			}
		} catch (Exception e)
		{
			Log.e("Ralsavia", "PPCache.getIssueMetadata exception: " + e);
		}

		PPApplication.post(new EmptyLoadNotifier(this, listener));
	}

	/** Starts the background worker in a low priority thread. */

	final void purgeInBackground() {
		// The queue worker runs on its own minimum-priority thread rather than in the executor
		// pool.
		RequestQueueWorker queueWorker = new RequestQueueWorker(this);
		Thread t = new Thread(queueWorker);
		t.setPriority(Thread.MIN_PRIORITY);
		t.start();
	}

	private void checkCacheDirectory() {
		cacheDir = app.getCacheDir();
		Assert.assertNotNull("PPCache.checkCacheDirectory - An error occurs creating the cache directory", cacheDir);

		filesDir = app.getFilesDir();
		Assert.assertNotNull("PPCache.checkCacheDirectory - An error occurs creating the files directory", filesDir);
	}

	public Bitmap getBitmap(String url, boolean allowDownload, boolean cache) throws IOException {
		return getBitmapFromDiskCache(url, maxAgeSeconds, allowDownload, cache);
	}

	/**
	 * Detects whether the stream content is encoded.
	 * @return EncryptionType.AES128 if it starts with "v2".
	 * @return EncryptionType.Obfuscate if it starts with "v1".
	 * @return EncryptionType.Nothing otherwise.
	 */
	public EncryptionType detectFormat(InputStream input) throws IOException {
		try {
			// detect Content
			int contentMarker = input.read();
			int contentFormat = input.read();

			if (contentMarker == 0x76 && (contentFormat == 0x31)) // v1 normal obfuscated
				return EncryptionType.Obfuscate;
			else if (contentMarker == 0x76 && (contentFormat == 0x32)) // v2 AES encrypted
				return EncryptionType.AES128;
		} finally {
			if (input != null) {
				input.close();
			}
		}

		return EncryptionType.Nothing;
	}

	public File getCachedFile(String url) {
		// readFileInfo falls back to an empty PPFileInfo, so a name can be built even for a URL
		// never downloaded.
		PPFileInfo fileInfo = readFileInfo(url);
		File f = getTimestampedFile(url, fileInfo);

		return f;
	}

	/**
	 * Folio archive URLs are checked against their unzipped directory, other URLs against the
	 * timestamped file. Returns null when the entry is unusable and downloading is disallowed or
	 * there is no network; download and unzip errors propagate as IOException.
	 */
	public File getCachedUrlSync(
		String urlStr, int maxAgeSeconds, boolean allowDownload,
		ImageLoadListener listener, boolean useCookies, boolean purgeZipFolder
	) throws IOException {
		PPFileInfo fileInfo = readFileInfo(urlStr);
		File zipOutFile = getTimestampedFile(urlStr, fileInfo);
		File dirOutFile = getUnzippedFile(urlStr, fileInfo);
		File outFile = null;

		boolean isConnected = app.isNetworkConnected();

		try {
			outFile = validateCachedFile(PPUtilities.isFolioArchive(urlStr) ? dirOutFile : zipOutFile, maxAgeSeconds, isConnected);
		}
		catch (FileNotFoundException e) {
			Log.d(
				"Ralsavia",
				"PPCache.getCachedUrlSync - file or directory is older than the max age or is not present in cache"
			);

			if (!allowDownload || !isConnected) {
				outFile = null;
			} else {
				// A fresh timestamp is chosen before downloading; downloadedFile carries the new
				// name while zipOutFile keeps the name from the old timestamp.
				long timestamp = System.currentTimeMillis();
				fileInfo.setTimestamp(timestamp);

				File downloadedFile = getTimestampedFile(urlStr, fileInfo);

				downloadUrlToFile(
					urlStr, zipOutFile, downloadedFile, listener, useCookies, fileInfo
				);

				// A successful download deletes zipOutFile, so the new file is returned. After a
				// 304 or an ETag match nothing new is written and zipOutFile still exists, so the
				// old copy is returned.
				outFile = !zipOutFile.exists() ? downloadedFile : zipOutFile;

				// For folio archives the old unzipped directory is removed and the new zip is
				// extracted into a directory named from the new timestamp. Its modified time is
				// set to that timestamp so age checks count from the download; if no new zip was
				// written, the existing directory is returned.
				if (PPUtilities.isFolioArchive(urlStr)) {
					if (downloadedFile.exists()) {
						fileCleaner.deleteRecursively(dirOutFile.getAbsolutePath());
						String filesRootPath = getUnzippedFile(urlStr, fileInfo).getAbsolutePath();
						File fileInfoFile = getFileInfoFile(urlStr);
						outFile = fileCleaner.unzipFile(filesRootPath, downloadedFile, fileInfoFile, purgeZipFolder);
						outFile.setLastModified(timestamp);
					} else {
						outFile = dirOutFile;
					}
				}
			}

		}

		return outFile;
	}

	public File getCachedUrlSync(
		String urlStr, int maxAgeSeconds, boolean allowDownload,
		boolean useCookies
	) throws IOException {
		return getCachedUrlSync(urlStr, maxAgeSeconds, allowDownload, null, useCookies, false);
	}

	/**
	 * The bitmap is written as PNG to a randomly suffixed temp file in the target directory, then
	 * renamed over the target. tmpFile is cleared after the rename attempt, so the finally block
	 * only deletes it when writing threw.
	 */
	public void putBitmapIntoCache(
		String cacheKey, Bitmap b, Issue edition
	) throws IOException {
		long elapsedTime = System.currentTimeMillis();

		// Creates the specific cache directory
		File cacheDir = new File(getIssueDirectory(edition));
		cacheDir.mkdirs();

		// Creates temporary file
		File outFile = getIssueFile(cacheKey, edition);
		// Example name: the target path plus ".temp-12345"; the random suffix keeps concurrent
		// writers of the same key on distinct temp files.
		File tmpFile = new File(String.format(
			"%s.temp%d",
			outFile.getAbsolutePath(),
			new Random().nextInt()
		));

		try {
			// write to temporary file
			FileOutputStream outStream;

			outStream = new FileOutputStream(tmpFile);

			BufferedOutputStream stream = new BufferedOutputStream(
				outStream,
				131072
			);

			b.compress(
				Bitmap.CompressFormat.PNG, 100,
				stream
			);

			stream.close();
			outStream.close();

			// delete previous file, if any
			if (outFile.exists()) {
				outFile.delete();
			}

			// rename temp file to target name
			if (!tmpFile.renameTo(outFile)) {
				Log.e("Ralsavia", "PPCache.putBitmapIntoCache - can't rename " + tmpFile.getAbsolutePath() + " to " + outFile.getAbsolutePath());
			}

			tmpFile = null;

			elapsedTime = System.currentTimeMillis() - elapsedTime;
			Log.v("Ralsavia", "PPCache.putBitmapIntoCache - " + cacheKey + " in " + elapsedTime + " ms");
		} finally {
			if (tmpFile != null)
				tmpFile.delete();
		}
	}

	/**
	 * Queues the download of the given URL, making sure each URL
	 * never gets queued more than once: further requests for a URL
	 * that is being downloaded only subscribe to the pending download.
	 */
	public void getCachedUrlAsync(String urlStr, int maxAgeSeconds, ImageLoadListener cb)
	{
		// Is this URL currently being download?
		List<ImageLoadListener> waitingForThisUrl = pendingCallbacks.get(urlStr);

		if (waitingForThisUrl != null) {
			// Yes, this URL is currently being downloaded.
			// All you have to do is subscribe to this request:
			if (cb != null)
			  waitingForThisUrl.add(cb);
		} else {
			// No, this URL is not currently being downloaded.
			// This means two things:  I need to subscribe
			// to this request, and I need to queue the download.
			// A)  Add it to the list of pending callbacks.
			// Okay, now anyone else asking for this URL
			// will subscribe to this request
			List<ImageLoadListener> subscribers =
			  new ArrayList<ImageLoadListener>();

			if (cb != null) {
				subscribers.add(cb);
			}

			// A null cb still registers the URL, with an empty subscriber list, so later callers
			// attach to this download rather than starting another.
			pendingCallbacks.put(urlStr, subscribers);

			DebugUtils.debugLog(
				"Ralsavia",
				"PPCache.getCachedUrlAsync - adding new download task for url " + urlStr
					+ "; active download threads: "
					+ executor.getActiveCount()
			);

			// B)  Queue the actual work, so another
			// thread can download it.
			AsyncCacheLoader loader = new AsyncCacheLoader(
				this, urlStr, maxAgeSeconds
			);

			// When all five pool threads are busy, the loader waits in the executor's queue.
			executor.execute(loader);
		}
	}

	public void getCachedUrlAsync(String urlStr, ImageLoadListener cb) {
		getCachedUrlAsync(urlStr, maxAgeSeconds, cb);
	}

	/**
	 * Path is the issue directory plus md5Hex of the key; the directory is not created here,
	 * putBitmapIntoCache creates it with mkdirs.
	 */
	public File getIssueFile(final String Url_path, final Issue edition) {
		return new File(
			getIssueDirectory(edition),
			PPUtilities.md5Hex(Url_path)
		);
	}

	/**
	 * Named like getTimestampedFile but under "unzipped/", so a new timestamp also means a new
	 * extraction directory.
	 */
	public File getUnzippedFile(String urlStr, PPFileInfo fileInfo) {
		return new File(
			cacheDir, "unzipped/" + PPUtilities.md5Hex(
				fileInfo.getTimestamp() + "." + urlStr
			)
		);
	}

	public File getFileSync(String urlStr, boolean allowDownload) throws IOException {
		return getCachedUrlSync(urlStr, maxAgeSeconds, allowDownload, false);
	}

	/**
	 * The file is opened twice: detectFormat consumes and closes the first stream, and the second
	 * is decoded from its start.
	 */
	public InputStream openDecryptedStream(File f) throws IOException {
		return openStream(
			new FileInputStream(f),
			new FileInputStream(f)
		);
	}

	public InputStream openStream(InputStream input, InputStream undoInput) throws IOException  {
		EncryptionType encryptionType = detectFormat(undoInput);

		input = new BufferedInputStream(input, 131072);
		input = wrapDecodingStream(encryptionType, input, "InputStream");

		return input;
	}

	/**
	 * Example: publication "abc" and issue "12" give "<cacheDir>/abc/12/". The trailing slash lets
	 * getIssueFilePath append the hash directly.
	 */
	public String getIssueDirectory(final Issue edition) {
		return new StringBuilder()
			.append(cacheDir)
			.append("/")
			.append(edition.getPublicationId())
			.append("/")
			.append(edition.getIssueId())
			.append("/")
			.toString();
	}

	public String getIssueFilePath(final Issue edition, final String Url_path) {
		return getIssueDirectory(edition)
		        + PPUtilities.md5Hex(Url_path);
	}

	/**
	 * Example: width 800 and height 0 give "width=800", "" and ""; width 800 and height 600 give
	 * "width=800", "&" and "height=600". The format string takes publication, issue, page, width,
	 * separator and height, in that order.
	 */
	public String buildPagesUrl(String publicationId, String issueNumber, int page, int maxWidth, int maxHeight) {
		String widthString = maxWidth > 0 ? "width=" + maxWidth : "";
		String heightString = maxHeight > 0 ? "height=" + maxHeight : "";
		String andString = maxHeight == 0 || maxWidth == 0 ? "" : "&";

		return String.format(
			app.getString(R.string.pages_service_url),
			publicationId, issueNumber, page, widthString, andString, heightString
		);
	}

	/**
	 * Page fetches and metadata fetches share the five-thread pool and queue behind any other
	 * async loads.
	 */
	public void fetchPageAsync(String publicationId, String issueId, int page, int maxWidth, int maxHeight, ImageLoadListener listener) {
		ScaledLoadRunnable runnable = new ScaledLoadRunnable(
			this, publicationId, issueId, page, maxWidth, maxHeight,
			listener
		);

		executor.execute(runnable);
	}

	public void fetchIssueMetadataAsync(String publicationId, String issueNumber, ImageLoadListener listener) {
		LoadRunnable runnable = new LoadRunnable(
			this, publicationId, issueNumber, listener
		);

		executor.execute(runnable);
	}

	/**
	 * Loads a bitmap from the disk cache, downloading it first when allowed,
	 * optionally keeping it among the recently used bitmaps.
	 */
	public Bitmap getBitmapFromDiskCache(String url, int maxAgeSeconds, boolean allowDownload, boolean cache) throws IOException {
		long start = System.currentTimeMillis();

		// A hit returns the very Bitmap object held in recentBitmaps, which is recycled later when
		// it is evicted or when memory runs out.
		if (cache) {
			synchronized (this) {
				for (BitmapResult result : recentBitmaps) {
					if (result.url.compareTo(url) == 0) {
						return result.bitmap;
					}
				}
			}
		}

		File f = getCachedUrlSync(url, maxAgeSeconds, allowDownload, false);

		if (cache) {
			synchronized (this) {
				// Eviction happens before decoding and even when f turns out null. Example: with
				// four entries the oldest, at index 0, is recycled and removed, leaving three, and
				// a successful decode adds the fourth.
				while (recentBitmaps.size() >= maxRecentBitmaps) {
					recentBitmaps.get(0).bitmap.recycle();
					recentBitmaps.remove(0);
				}
			}
		}

		if (f == null) {
			return null;
		}

		// retry a few times, freeing the recent bitmaps when memory runs out
		for (int attempt = 0; attempt < 5; attempt++) {
			// Each attempt reopens the file. A null decode deletes the file and throws at once,
			// since IOException is not caught here. An OutOfMemoryError recycles every recent
			// bitmap, requests GC and retries; five such errors in a row end in the IOException
			// below.
			InputStream input = null;

			try {
				input = openDecodedFile(f.getAbsolutePath());
				Bitmap bitmap = BitmapFactory.decodeStream(input);

				if (bitmap != null) {
					if (cache) {
						synchronized (this) {
							recentBitmaps.add(new BitmapResult(url, bitmap));
						}
					}

					long elapsedTime = System.currentTimeMillis() - start;
					Log.d("Ralsavia",
							"PPCache.getBitmapFromDiskCache - decoded (" + bitmap.getWidth() + "x" + bitmap.getHeight()
									+ " " + elapsedTime + "ms): " + url);

					return bitmap;
				}

				String message = "PPCache.getBitmapFromDiskCache - decode error in file " + f.getAbsolutePath()
						+ ", size: " + f.length() + ", url: " + url;
				Log.e("Ralsavia", message);
				input.close();
				input = null;

				// Removing the undecodable file makes the next getCachedUrlSync call treat the
				// entry as missing and download it again.
				f.delete();
				throw new IOException(message);
			} catch (OutOfMemoryError e) {
				Log.e("Ralsavia", "PPCache.getBitmapFromDiskCache - out of memory exception while decoding url: " + url);

				synchronized (this) {
					for (BitmapResult result : recentBitmaps) {
						result.bitmap.recycle();
					}

					recentBitmaps.clear();
				}

				System.gc();
			} finally {
				if (input != null) {
					input.close();
				}
			}
		}

		throw new IOException("PPCache.getBitmapFromDiskCache - " + url + " could not be decoded");
	}

	/**
	 * Never returns null: with no info file, or nothing parsed from it, a new empty PPFileInfo is
	 * returned.
	 */
	public PPFileInfo readFileInfo(String urlStr) {
		PPFileInfo fileInfo = null;
		File f = getFileInfoFile(urlStr);

		if (f.exists()) {
			fileInfo = new com.google.b.r().a().a(PPUtilities.readFileContents(f.getAbsolutePath()), PPFileInfo.class);
		}

		return fileInfo == null ? new PPFileInfo() : fileInfo;
	}

	/**
	 * Named from the URL alone, without the timestamp, so the latest info for a URL is found
	 * however many times it was downloaded.
	 */
	public File getFileInfoFile(String urlStr) {
		return new File(
		        cacheDir,
			PPUtilities.md5Hex(urlStr) + ".ppfileinfo"
		);
	}

	public EncryptionType detectFileFormat(String filepath) throws IOException {
		return detectFormat(new FileInputStream(filepath));
	}

	/**
	 * Like openDecryptedStream, the file is opened once for format detection and again for
	 * reading.
	 */
	public InputStream openDecodedFile(String filepath) throws IOException  {
		EncryptionType encryptionType = detectFileFormat(filepath);

		InputStream input = new FileInputStream(filepath);

		// prepare input
		input = new BufferedInputStream(
			input, 131072
		);
		// Wrap with right input stream based on content format
		input = wrapDecodingStream(encryptionType, input, filepath);

		return input;
	}

	/**
	 * Uses a plain URLConnection rather than the connector, so no cookies or conditional headers
	 * are sent; BitmapFactory returns null when the data cannot be decoded.
	 */
	public Bitmap downloadBitmap(String url) throws IOException {
		URLConnection connection = new URL(url).openConnection();
		connection.connect();

		InputStream inputStream = connection.getInputStream();
		BufferedInputStream input = new BufferedInputStream(inputStream, 8192);
		Bitmap bitmap = BitmapFactory.decodeStream(input);

		if (input != null) {
			input.close();
		}

		if (inputStream != null) {
			inputStream.close();
		}

		return bitmap;
	}

	/**
	 * Same layout as getIssueDirectory, but rooted at the app's files directory.
	 */
	public String getFilesIssueDirectory(final Issue edition) {
		return new StringBuilder()
		        .append(filesDir)
		        .append("/")
		        .append(edition.getPublicationId())
		        .append("/")
		        .append(edition.getIssueId())
		        .append("/")
		        .toString();
	}

	public String getFilesIssueFilePath(final Issue edition, final String Url_path) {
		return getFilesIssueDirectory(edition)
		        + PPUtilities.md5Hex(Url_path);
	}

	/**
	 * removes the expired or empty files from the cache
	 */

	public void purgeCache() {
		long  totalSize     = 0;
		long  freedBytes    = 0;
		// 1209600 × 1000 = 1209600000 ms, which still fits in an int, so the multiplication does
		// not overflow before boxing.
		Long  thirtyDaysMs  = Long.valueOf(maxAgeSeconds * 1000);
		//  List the contents of the cache directory:
		File[] contents = cacheDir.listFiles();

		if (contents == null || contents.length == 0)
			return;

		long threshold   = System.currentTimeMillis() - thirtyDaysMs;  // 14 day threshold
		FileHelper fileCleaner = new FileHelper(app);

		//  Loop through every file, deleting if modified
		//  timestamp is older or if it is empty.

		for (File f : contents) {
			// Only top-level entries of cacheDir are checked, and a directory is judged by its own
			// modified time; File.length is unspecified for directories, so the size test on them
			// depends on the filesystem.
			boolean deleteIt = f.lastModified() < threshold || f.length() < 1;

			if (deleteIt) {
				if (f.isDirectory()) {
					Log.v("Ralsavia", "PPCache.purgeCache - directory: " + f.getAbsolutePath());
					fileCleaner.deleteRecursively(f.getAbsolutePath());
				}

				if (f.isFile() && f.exists()) {
					totalSize += f.length();
					Log.v("Ralsavia",
							"PPCache.purgeCache - deleting  " + f.getName() +
									", modified " + (new Date(f.lastModified())).toString() +
									", size: " + (f.length() / 1024) + "K");
					freedBytes = f.length();

					f.delete();
				}
			}
		}

		long bytesAfter = totalSize - freedBytes;
		Log.i("Ralsavia",
				"PPCache.purgeCache - size before: " + (totalSize / 1024) + "K"
						+ ", after: " + (bytesAfter / 1024) + "K"
						+ ", deleted: " + (freedBytes / 1024) + "K");
	}

	/**
	 * queues a request to cache an image url for a given time
	 * @param url the image url
	 * @param maxage max age of the file since its timestamp
	 * @param cb a callback (can be null) when the image is ready
	 */

	public void getCachedUrlWithAge(String url, int maxage, ImageLoadListener cb) {
		// The listener is wrapped together with maxage before the request is queued.
		ScaledBitmapCallback sizeCallback = new ScaledBitmapCallback(cb, maxage);
		getCachedUrlAsync(url, maxage, sizeCallback);
	}

	public void getCachedUrlWithDefaultAge(String url, ImageLoadListener cb) {
		getCachedUrlWithAge(url, maxAgeSeconds, cb);
	}

	/**
	 * A cached page file is posted straight away. Otherwise the page is downloaded on its own
	 * thread when on wifi, or when online and the issue is not archived on the device, and
	 * rendered locally through PdfCache in every other case. Exceptions go to listener.onLoadError
	 * on the calling thread.
	 */
	public void getPageAsync(final String publicationId, final String issueId, final int page, int maxWidth, int maxHeight, ImageLoadListener listener) {
		String cacheKey = PdfCache.getInstance().buildCacheKey(publicationId, issueId, page, maxHeight, maxWidth, null);
		Issue edition = new Issue(publicationId, issueId);

		File f = getIssueFile(cacheKey, edition);

		if (f != null && f.exists()) {
			PPApplication.post(new NullSizeFileNotifier(this, listener, f));
		} else {
			try {
				PPApplication ppApp = app;

				boolean editionOnDevice = ppApp.getIssueArchive().hasIssue(publicationId, issueId);

				// Example: on mobile data with the issue archived the page is rendered locally,
				// while on wifi it is downloaded even if archived.
				if (ppApp.getConnectionType().compareTo("wifi") == 0 ||
						(ppApp.isNetworkConnected() && !editionOnDevice)) {
					String url = buildPagesUrl(publicationId, issueId, page, maxWidth, maxHeight);
					CacheRequest req = new CacheRequest(
						url, cacheKey, edition, listener
					);
					startRequestThread(req);
				} else {
					PdfCache.getInstance().requestScaledPageRender(
						edition, cacheKey, maxHeight, maxWidth, page, listener
					);
				}
			} catch (Exception e) {
				listener.onLoadError((String) null, e);
			}
		}
	}

}
