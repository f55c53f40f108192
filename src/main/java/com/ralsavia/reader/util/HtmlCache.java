/*
 * Keeps the configuration archive for a url under the files directory. The archive is copied into
 * a numbered home folder whenever its stored file info differs from the remote info. updateCurrent
 * and updateInBackground start a thread: UpdateRunnable calls updateAsync, which calls
 * unzipArchive, which calls unzipIfChanged. The result is then loaded from merged.json into
 * AppConfiguration, gap.js and infoHome.json are written, and SuccessRunnable or FailureRunnable
 * is posted with the index url. downloadAsync copies issue archives through ConfigCopyRunnable.
 * Every path shares the HOME_FOLDER key in HOME_PREFERENCES and the .ppfileinfo file that sits
 * beside the md5-named home directory.
 */
package com.ralsavia.reader.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.analytics.AnalyticsManager;
import com.ralsavia.reader.model.AppConfiguration;
import com.ralsavia.reader.model.UpdateLevel;
import com.ralsavia.reader.model.cache.Issue;
import com.ralsavia.reader.model.utils.PPFileInfo;
import com.ralsavia.reader.util.cache.ImageLoadListener;
import com.ralsavia.reader.util.cache.ResourceCache;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import junit.framework.Assert;

import org.json.JSONException;
import org.json.JSONObject;

public class HtmlCache {

	private static final String TAG = "Ralsavia";

	/**
	 * Passes a fresh list, so callers of this overload never see which fields changed.
	 */
	public static UpdateLevel getArchiveState(AppConfiguration config) {
		return getArchiveState(config, new ArrayList<String>());
	}

	/**
	 * Returns NONE when isRemoteNewer is false. Otherwise it returns STRUCTURE only if merged.json
	 * in the unzipped archive yields STRUCTURE, and FULL in every other case, including a missing
	 * directory or a JSON error.
	 */
	public static UpdateLevel getArchiveState(AppConfiguration config, List<String> changedFields) {
		UpdateLevel level = UpdateLevel.NONE;
		if (isRemoteNewer(config)) {
			String url = config.getConfigUrl();
			PPFileInfo info = ResourceCache.getInstance().readFileInfo(url);
			File dir = ResourceCache.getInstance().getUnzippedFile(url, info);
			if (dir.isDirectory()) {
				String filename = new File(dir, "merged.json").getAbsolutePath();
				String content = PPUtilities.readFileContents(filename);
				try {
					level = config.checkUpdateLevel(new JSONObject(content), changedFields);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (level == UpdateLevel.STRUCTURE) {
					return level;
				}
			}
			// any change other than a structure change needs a full update
			level = UpdateLevel.FULL;
		}
		return level;
	}

	/**
	 * The same url always maps to the same directory: the files directory joined with the md5 hex
	 * of the url.
	 */
	public static String getHomeFolder(String url) {
		String filesDir = PPApplication.getInstance().getFilesDir().getAbsolutePath();
		String dirName = PPUtilities.md5Hex(url);
		return new File(filesDir, dirName).getAbsolutePath();
	}

	/**
	 * Creates the info file and writes the string built from fileInfo into it. An IOException is
	 * only logged, so the caller carries on as if the write had succeeded.
	 */
	private static void writeFileInfo(PPFileInfo fileInfo, File fileInfoFile) {
		try {
			fileInfoFile.createNewFile();
			FileWriter info = new FileWriter(fileInfoFile);
			String jsonString = new com.google.b.r().a().a(fileInfo);
			info.write(jsonString);
			info.close();
		} catch (IOException e) {
			Log.e(TAG, "PPHtmlCache.unzipArchive - error while creating " + fileInfoFile.getAbsolutePath(), e);
		}
	}

	/**
	 * Tries to update and re-cache the archive at the url set in the current
	 * AppConfiguration instance if this has a newer version
	 * 
	 * @param callback
	 *            the callback to be invoked when finished
	 */
	public static void updateCurrent(ImageLoadListener callback) {
		updateInBackground(AppConfiguration.getInstance().getConfigUrl(), callback);
	}

	/**
	 * Tries to update and re-cache the archive at the given address
	 * 
	 * @param homeUrl
	 *            the url of the zip archive which will become the app home
	 * @param callback
	 *            the callback to be invoked when finished
	 */
	public static void updateInBackground(String homeUrl, ImageLoadListener callback) {
		// Each call starts its own thread, with no pooling; two calls for the same url run at the
		// same time.
		DebugUtils.assertNotNull(callback);
		UpdateRunnable run = new UpdateRunnable(homeUrl, callback);
		new Thread(run).start();
	}

	public static void downloadAsync(String url, ImageLoadListener callback, Issue issue) {
		// junit's Assert throws on a null callback here on the caller's thread, before any thread
		// is started.
		Assert.assertNotNull(callback);
		ConfigCopyRunnable run = new ConfigCopyRunnable(url, callback, issue);
		new Thread(run).start();
	}

	// Downloads the configuration archive when needed and copies it into a new
	// home folder when its file info changed.
	public static boolean unzipIfChanged(String outputHomePath, String url, ImageLoadListener callback) throws IOException {

		// Used only for the elapsed milliseconds in the update log line.
		long timer = System.currentTimeMillis();

		String defaultConfigUpdateApplyImmediate = "false";
		AppConfiguration config = AppConfiguration.getInstance();
		// When this flag is true, the archive is fetched again on every call, even if the info
		// file and the local archive both exist.
		boolean configurationUpdateApplyImmediate = config.getBooleanWithDefault("configuration-update-apply-immediately",
				defaultConfigUpdateApplyImmediate);

		ResourceCache cache = ResourceCache.getInstance();
		PPApplication app = PPApplication.getInstance();

		File fileInfoFile = new File(outputHomePath + ".ppfileinfo");

		// The result of this first lookup decides whether a sync is needed. If no sync follows, it
		// is kept as the archive to copy.
		File localArchive = cache.getCachedUrlSync(url, Integer.MAX_VALUE, false, null, false, true);

		boolean updateFileInfo = !fileInfoFile.exists();
		boolean localArchiveMissing = (localArchive == null || !localArchive.exists());
		// Sync when the info file is absent or there is no local archive. This flag is also the
		// return value.
		boolean doSync = updateFileInfo || localArchiveMissing;

		if (doSync || configurationUpdateApplyImmediate) {
			// The second lookup passes the callback and replaces localArchive with its result.
			localArchive = cache.getCachedUrlSync(url, 0, true, callback, false, false);
		}

		PPFileInfo remoteFileInfo = cache.readFileInfo(url);
		String serializedLocalFileInfo = PPUtilities.readFileContents(fileInfoFile.getAbsolutePath());
		PPFileInfo localFileInfo = new com.google.b.r().a().a(serializedLocalFileInfo, PPFileInfo.class);

		String noRemoteInfo = null;
		SharedPreferences preferences = app.getSharedPreferences("HOME_PREFERENCES", Context.MODE_PRIVATE);
		String newFolderName = noRemoteInfo;
		// The folder that is currently active; an empty string when none has been recorded.
		String currentHome = preferences.getString("HOME_FOLDER", "");

		// check for config update identified by configuration file info
		// changes (newer remote file or missing local)
		if (remoteFileInfo == null || updateFileInfo || !remoteFileInfo.equals(localFileInfo)) {
			// Reached when there is no remote info, no local info file, or the two infos differ. A
			// null remote info always counts as a change. Size example: 2,500,000 bytes is logged
			// as 2441K.
			Log.i(TAG, "PPHtmlCache.unzipArchive - " + url + ", updated " + (localArchive.length() / 1024) + "K, "
					+ (System.currentTimeMillis() - timer) + "ms");

			Random r = new Random();
			// nextInt(80000) + 10000 gives 10000 to 89999; for example, a draw of 0 gives folder
			// "10000".
			int id = r.nextInt(90000 - 10000) + 10000;
			newFolderName = String.valueOf(id);

			DebugUtils.debugLog(TAG, String.format("PPHtmlCache.unzipArchive - new home folder: %s", newFolderName));

			// set the new home folder name in shared preferences
			SharedPreferences.Editor edit = preferences.edit();
			edit.putString("HOME_FOLDER", newFolderName);
			// The new name is committed before the copy, so HOME_FOLDER already points to the new
			// folder even if the delete or the copy fails.
			edit.commit();
			DebugUtils.debugLog(TAG, "PPHtmlCache.unzipArchive - copying new conf to file dir");

			// The old folder named by currentHome is deleted, then the archive is copied to the
			// new name. With an empty currentHome, the path passed is outputHomePath followed by a
			// slash.
			FileHelper fileHelper = new FileHelper(app);

			// remove the previous archive
			fileHelper.deleteRecursively(outputHomePath + "/" + currentHome);

			// create the new one
			fileHelper.copyRecursively(localArchive, new File(outputHomePath + "/" + newFolderName));

			// With no remote info nothing is written. If the info file was missing, it stays
			// missing, so the next call syncs and copies again.
			if (remoteFileInfo != null) {
				writeFileInfo(remoteFileInfo, fileInfoFile);
			}

			Log.d(TAG, "PPHtmlCache.unzipArchive - " + url + ", updated");
			if (app.isDebuggable()) {
				// PPApplication.post runs the toast off this background thread.
				PPApplication.post(new ConfigUpdatedToast(app, newFolderName));
			}

			// The application is told it is ready only when the folder was replaced.
			app.onReady();
		} else {
			Log.i(TAG, "PPHtmlCache.unzipArchive - " + url + ", is up to date");
		}

		// Returns doSync, not whether a copy happened. Example: if both files exist but the remote
		// info differs, the folder is replaced and false is still returned.
		return doSync;
	}

	public static void updateAsync(String homeUrl, ImageLoadListener callback) {
		try {
			String finalResult;
			// The check is case-sensitive. A url not ending in ".zip" or ".pp5", or a null url, is
			// passed to onReady unchanged, and nothing is unzipped.
			if (homeUrl == null || (!homeUrl.endsWith(".zip") && !homeUrl.endsWith(".pp5"))) {
				// fallback to standard url
				finalResult = homeUrl;
			} else {
				finalResult = unzipArchive(homeUrl, callback);
			}

			Log.d("Ralsavia", "PPHtmlCache.updateAsync - homeUrl: " + homeUrl);
			// The listener is called through PPApplication.post, not on this thread.
			PPApplication.post(new SuccessRunnable(callback, finalResult));
		} catch (Exception e) {
			Log.e("Ralsavia", "PPHtmlCache.updateAsync - " + e.getMessage(), e);
			PPApplication.post(new FailureRunnable(callback));
			// The exception message is also sent as the "update-error" analytics event.
			AnalyticsManager.getInstance().trackEvent("update-error", e.getMessage());
		}
	}

	/**
	 * Compares the If-Modified-Since and If-None-Match values of the remote info with those of the
	 * local .ppfileinfo, ignoring case. A key counts only when both sides are non-empty. Example:
	 * etags "a1" and "A1" are equal. An empty local date is ignored, and with no local info the
	 * result is false.
	 */
	private static boolean isRemoteNewer(AppConfiguration config) {
		boolean isNewer = false;
		String url = config.getConfigUrl();
		PPFileInfo remote = ResourceCache.getInstance().readFileInfo(url);
		String zipPath = getHomeFolder(url);
		File local = new File(zipPath + ".ppfileinfo");
		PPFileInfo localFileInfo = new com.google.b.r().a().a(PPUtilities.readFileContents(local.getAbsolutePath()), PPFileInfo.class);
		String localModified = localFileInfo != null ? localFileInfo.get("If-Modified-Since") : null;
		String remoteModified = remote != null ? remote.get("If-Modified-Since") : null;
		String localEtag = localFileInfo != null ? localFileInfo.get("If-None-Match") : null;
		String remoteEtag = remote != null ? remote.get("If-None-Match") : null;
		boolean modifiedKnown = !TextUtils.isEmpty(localModified) && !TextUtils.isEmpty(remoteModified);
		boolean eTagKnown = !TextUtils.isEmpty(localEtag) && !TextUtils.isEmpty(remoteEtag);
		boolean modifiedDiffers = modifiedKnown && !localModified.equalsIgnoreCase(remoteModified);
		boolean eTagDiffers = eTagKnown && !localEtag.equalsIgnoreCase(remoteEtag);
		boolean hasChanged = modifiedDiffers || eTagDiffers;
		if (hasChanged) {
			isNewer = true;
		}
		return isNewer;
	}

	private static String unzipArchive(String homeUrl, ImageLoadListener callback) throws IOException {
		String outputHomePath = getHomeFolder(homeUrl);
		boolean changed = unzipIfChanged(outputHomePath, homeUrl, callback);
		SharedPreferences preferences = PPApplication.getInstance().getSharedPreferences("HOME_PREFERENCES", Context.MODE_PRIVATE);
		String configurationFolder = preferences.getString("HOME_FOLDER", "");
		if (!TextUtils.isEmpty(configurationFolder)) {
			// An empty HOME_FOLDER leaves the md5 directory itself as the home.
			outputHomePath = String.format("%s/%s", outputHomePath, configurationFolder);
		}

		if (!changed) {
			// no synchronous download was done: request the archive
			// asynchronously
			ResourceCache.getInstance().getCachedUrlAsync(homeUrl, 0, null);
		}

		String mergedConfigurationPath = outputHomePath + "/merged.json";
		File mergedConfiguration = new File(mergedConfigurationPath);
		AppConfiguration config = AppConfiguration.getInstance();
		// merged.json is optional; when it is absent, AppConfiguration keeps its current values.
		if (mergedConfiguration.exists()) {
			String configurationHome = PPUtilities.readFileContents(mergedConfigurationPath);
			config.loadFromJson(configurationHome);
		}

		ByteArrayInputStream emptyGapStream = new ByteArrayInputStream(" ".getBytes());
		String gapPath = outputHomePath + "/gap.js";
		// gap.js is overwritten with a single space on every call.
		PPUtilities.writeStreamToFile(emptyGapStream, gapPath);
		DebugUtils.assertTrueWithMessage(new File(gapPath).exists(), "PPHtmlCache.parseConfiguration - gap.js file not " + "found; webviews will not work correctly");

		String indexPath = outputHomePath + "/index.html";
		File indexFile = new File(indexPath);
		String hybridMode = config.getConfiguration("newsstand-navigation-mode");
		// A missing index.html is fatal only when newsstand-navigation-mode is empty. The
		// FileNotFoundException then reaches updateAsync's failure path.
		if (!indexFile.exists() && TextUtils.isEmpty(hybridMode)) {
			throw new FileNotFoundException("Archive seems to be missing its index. html file, " + indexPath + " can't be found.");
		}

		String index = "file://" + indexPath;
		JSONObject infoJson = new JSONObject();
		try {
			FileHelper filehelper = new FileHelper(PPApplication.getInstance());
			infoJson.put("PPWebActivity.data", index);
			filehelper.writeStringToFile(infoJson.toString(), "Home", "infoHome.json");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return index;
	}

	/**
	 * If the issue directory already exists, onReady is called at once, without any freshness
	 * check. Otherwise the archive is fetched synchronously and copied, and the issue is archived.
	 * The callback runs on the calling thread. Copy errors go to onError, while a fetch
	 * IOException propagates to the caller.
	 */
	static void downloadIfMissing(String url, ImageLoadListener callback, Issue issue) throws IOException {
		ResourceCache cache = ResourceCache.getInstance();
		String homePath = cache.getFilesIssueDirectory(issue);
		File homeFile = new File(homePath);
		if (!homeFile.exists()) {
			File localArchive = cache.getCachedUrlSync(url, 0, true, callback, false, true);
			FileHelper fileHelper = new FileHelper(PPApplication.getInstance());
			fileHelper.deleteRecursively(homePath);
			try {
				fileHelper.copyRecursively(localArchive, homeFile);
				PPApplication.getInstance().getIssueArchive().archiveIssue(issue);
				callback.onReady(url);
			} catch (Exception e) {
				e.printStackTrace();
				callback.onError(e);
			}
		} else {
			callback.onReady(url);
		}
	}
}
