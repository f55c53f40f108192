/*
 * Keeps a SQLite table of downloaded issues and can list or remove them. Each database operation
 * opens the writable database, does its work and closes it again while holding a single lock.
 * Listing runs on a new thread and turns the rows into JSON grouped by publication, with each
 * issue's aspect ratio parsed from its cached feed. Deleting drops the row and the saved page
 * number at once, then a DeleteIssueTask loads the feed and removes the issue's files in the
 * background before refreshing the listener.
 */
package com.ralsavia.reader.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import com.ralsavia.reader.model.cache.Issue;
import com.ralsavia.reader.util.CurrentPagesDbHelper;
import com.ralsavia.reader.util.FileHelper;
import com.ralsavia.reader.util.PPUtilities;
import com.ralsavia.reader.util.Refreshable;
import com.ralsavia.reader.util.cache.ResourceCache;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import junit.framework.Assert;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class IssueArchive extends SQLiteOpenHelper {
	final Context context;

	/**
	 * Assigned by openDatabase and used by close and the queries; each operation opens and closes
	 * it inside the lock.
	 */
	private SQLiteDatabase database;
	private final Object lock = new Object();

	public IssueArchive(Context context) {
		super(context, "dbIssues", null, 1);
		this.context = context;
	}

	public void onCreate(SQLiteDatabase database) {
		database.execSQL("create table downloadedIssues (_id integer primary key autoincrement, "
				+ "publicationId text not null, "
				+ "issueId text not null, "
				+ "publicationName text not null, "
				+ "issueName text not null);");

	}

	public void onUpgrade(SQLiteDatabase database, int oldVersion,
			int newVersion) {
	}
	
	private ContentValues buildValues(String publicationId, String issueId,
			String publicationName, String issueName) {
		ContentValues values = new ContentValues();
		values.put("publicationId", publicationId);
		values.put("issueId", issueId);
		values.put("publicationName", publicationName);
		values.put("issueName", issueName);
		return values;
	}

	/**
	 * Each call must be matched by close, which uses the field this assigns.
	 */
	public IssueArchive openDatabase() {
		database = getWritableDatabase();
		return this;
	}

	public void close() {
		database.close();
	}

	public void archiveIssue(Issue issue) {
		if (issue != null) {
			insertIssue(issue.getPublicationId(), issue.getIssueId(), issue
					.getPublicationName(), issue.getIssueName());
		}
	}

	/**
	 * Reads the width and height attributes of the feed's pages element in the namespace that the
	 * rss element binds to the pp prefix, and returns width divided by height; a later matching
	 * pages element overwrites an earlier one.
	 */
	private float parseAspectRatio(File f) {
		XmlPullParser xmlParser = Xml.newPullParser();
		float aspectRatio = 1f;
		int tagType;
		String namespaceUri = null;
		int aspectRatioWidth = 1;
		int aspectRatioHeight = 1;
		try {
			xmlParser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
			xmlParser.setInput(new java.io.FileInputStream(f), null);
			tagType = xmlParser.getEventType();
			while (!(tagType == XmlPullParser.END_DOCUMENT)) {
				if (tagType == XmlPullParser.START_TAG) {
					String tagName = xmlParser.getName();
					if (tagName.equalsIgnoreCase("rss")) {
						namespaceUri = xmlParser.getNamespace("pp");
					} else if (tagName.equalsIgnoreCase("pages")) {
						String currentNamespaceUri = xmlParser.getNamespace();
						if (currentNamespaceUri.equals(namespaceUri)) {
							// found the aspect ratio
							String widthStr = xmlParser.getAttributeValue(null, "width");
							String heightStr = xmlParser.getAttributeValue(null, "height");
							// A missing attribute leaves that side at 1, so a width of 768 with no
							// height gives 768.
							if (!TextUtils.isEmpty(widthStr)) {
								aspectRatioWidth = Integer.parseInt(widthStr);
							}
							if (!TextUtils.isEmpty(heightStr)) {
								aspectRatioHeight = Integer.parseInt(heightStr);
							}
						}
					}
				}
				tagType = xmlParser.next();
			}

			// The division is done in float: 768 and 1024 give 0.75, and a height of 0 gives
			// infinity instead of throwing.
			aspectRatio = 1f * aspectRatioWidth / aspectRatioHeight;
		} catch (XmlPullParserException e) {
			// On a parse or read error the returned ratio stays 1.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return aspectRatio;
	}

	/**
	 * The listener is called on the new thread, not the caller's, so any UI work it does has to be
	 * posted back by the listener.
	 */
	public void loadArchivedIssues(ArchivedIssuesListener archivedIssuesListener) {
		// Executes in a different Thread
		Runnable r = new ArchivedIssuesRunnable(this, archivedIssuesListener);
		new Thread(r).start();
	}

	/**
	 * Insert is not attempted if the issue is in the list
	 */
	public void insertIssue(String publicationId, String issueId,
			String publicationName, String issueName) {
		// Any null argument means nothing is inserted; an existing row with the same publication
		// and issue ids also stops the insert.
		if (publicationId == null || issueId == null || publicationName == null
				|| issueName == null) {
			return;
		}
		// hasIssue takes the lock and opens and closes the database itself, so it runs before this
		// method takes the lock and reopens the database.
		if (hasIssue(publicationId, issueId)) {
			return;
		}
		synchronized (lock) {
			openDatabase();
			ContentValues values = buildValues(publicationId, issueId,
					publicationName, issueName);
			database.insert("downloadedIssues", null, values);
			close();
		}
	}
	
	void deleteIssueFiles(Issue issue, ResourceCache resourceCache) {
		
		// Each page has two cached variants, named by formatPageName with false and with true;
		// both are looked up and deleted for pages 1 through the page count. An IOException on one
		// page is logged and the loop goes on.
		int pageCount = issue.getPageListSize();
		for (int i = 1; i <= pageCount; i++) {
			String u1 = issue.formatPageName(i, false);
			String u2 = issue.formatPageName(i, true);
			
			try {
				File f1 = resourceCache.getCachedUrlSync(u1, 1000, false, false);
				File f2 = resourceCache.getCachedUrlSync(u2, 1000, false, false);
				if (f1 != null) {
					f1.delete();
				}
				if (f2 != null) {
					f2.delete();
				}
			} catch (IOException e) {
				Log.d("ReaderApp", "PPIssuesArchive.deleteIssue - IOException, file error: " + e.getMessage());
			}
		}
		
		// delete pdf
		try {
			// With no enclosures the single PDF is deleted; otherwise each enclosure's file is
			// deleted and the single PDF is left alone.
			if (issue.getEnclosures().size() == 0) {
				File pdf = resourceCache.getCachedFile(issue.getPdf().getName());
				if (pdf != null && pdf.exists()) {
					pdf.delete();
				}
			} else {
				for (int i = 0; i < issue.getEnclosures().size(); i++) {
					File pdf = resourceCache.getCachedFile(issue
							.getEnclosure(i).getName());
					if (pdf != null && pdf.exists()) {
						pdf.delete();
					}
				}
			}
			
			// delete xml
			String u = issue.buildFeedUrl();
			// If the cache returns no feed file, delete throws a NullPointerException; the handler
			// below logs it, and the extracted files are not removed.
			File fXml = resourceCache.getFileSync(u, false);
			fXml.delete();

			// delete extracted files
			String mpdFolder = resourceCache.getFilesIssueDirectory(issue);
			FileHelper filehelper = new FileHelper(context);
			filehelper.deleteRecursively(mpdFolder);
		} catch (NullPointerException e) {
			Log.e("ReaderApp", "Exception while deleting issue pdf parts.", e);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	void deleteIssueHtml(Issue issue, ResourceCache resourceCache, FileHelper filehelper) {
		
		String u = issue.getHtmlUrl();
		try {
			// The HTML entry may be a directory, so it is deleted recursively; its cache info file
			// is removed separately.
			File f = resourceCache.getCachedUrlSync(u, Integer.MAX_VALUE, false, false);
			File u1 = resourceCache.getFileInfoFile(u);

			if (f != null && f.exists()) {
				filehelper.deleteRecursively(f.getAbsolutePath());
			}
			if (u1 != null && u1.exists()) {
				u1.delete();
			}
			filehelper.deleteRecursively(resourceCache.getFilesIssueDirectory(issue));
		} catch (IOException e1) {
			Log.d("ReaderApp", "PPIssuesArchive.deleteIssue - IOException, html file error: " + e1.getMessage());
		}
	}

	void deleteIssueAssets(Issue issue, FileHelper filehelper) {
		
		filehelper.deleteRecursively(issue.getDownloadPath());
	}

	private Cursor queryIssues() {
		// The column order here sets the indexes getArchivedIssues reads: 0 publicationName, 1
		// issueName, 2 issueId, 3 publicationId. The database must already be open.
		Cursor resultIssues = database.rawQuery("SELECT publicationName, issueName, issueId, publicationId FROM downloadedIssues", null);
		try {
			Log.d("ReaderApp", "PPIssuesArchive - querytest: resultIssues : " + resultIssues.getCount());
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		return resultIssues;
	}
	
	final JSONArray getArchivedIssues() {
		HashMap<String, List<ArchivedIssue>> map = null;
		synchronized (lock) {
			openDatabase();
			Cursor resultIssues = queryIssues();
			File feedFile = null;

			Log.d("ReaderApp", "PPIssuesArchive - getArchivedIssue: resultIssues : " + resultIssues.getCount());
			map = new HashMap<String, List<ArchivedIssue>>();
			while (resultIssues.moveToNext()) {
				try {
					String publicationName = resultIssues.getString(0);
					String issueName = resultIssues.getString(1);
					String issueId = resultIssues.getString(2);
					String publicationId = resultIssues.getString(3);
					
					AppConfiguration configuration = AppConfiguration.getInstance();
					String configurationFeedUrl = configuration.getConfiguration("feeds-url");
					Assert.assertNotNull(configurationFeedUrl);
					// The row's ids are put into the configured feeds-url template: a template
					// ending in {publicationId}/{issueId}, with ids p1 and i7, ends in p1/i7
					// before the other parameters are replaced.
					String issueConfigurationFeedUrl = configurationFeedUrl.replace("{publicationId}", publicationId).replace("{issueId}", issueId);
					String feedUrl = PPUtilities.replaceParameters(issueConfigurationFeedUrl);
					
					if (feedUrl != null) {
						feedFile = ResourceCache.getInstance().getFileSync(feedUrl, true);
					}
					
					// When the cache returns no feed file for the row's URL, the row is left out
					// of the result.
					if (feedFile != null) {

						// Issues are grouped by publication id and keep cursor order within each
						// group.
						if (!map.containsKey(publicationId)) {
							map.put(publicationId, new ArrayList<ArchivedIssue>());
						}
						List<ArchivedIssue> list = map.get(publicationId);
						float aspectRatio = parseAspectRatio(feedFile);
						ArchivedIssue issue = new ArchivedIssue(issueId,
								issueName, publicationName, aspectRatio);
						list.add(issue);
					}					
				} catch (IOException e) {
					// A feed that cannot be read is logged and only that row is skipped.
					Log.e("ReaderApp", "PPIssuesArchive.getArchiveIssues - IOException, file error: " + e.getMessage());
				}
			}
			resultIssues.close();
			close();
		}

		// Publication order follows HashMap iteration, so it is unspecified. Each entry is
		// {publicationName, issues:[{issueName, issueId, aspectRatio}], publicationId}, with the
		// name taken from the group's first issue. With no rows, the result is an empty array.
		JSONArray result = new JSONArray();
		try {
			for (String pubId : map.keySet()) {
				JSONArray a = new JSONArray();
				for (int i = 0; i < map.get(pubId).size(); i++) {
					ArchivedIssue ai = map.get(pubId).get(i);
					JSONObject o = new JSONObject();
					o.put("issueName", ai.issueName);
					o.put("issueId", ai.issueId);
					o.put("aspectRatio", ai.aspectRatio);
					a.put(o);
				}
				if (a.length() > 0) {
					JSONObject obj = new JSONObject();
					obj.put("publicationName", map.get(pubId).get(0).publicationName);
					obj.put("issues", a);
					obj.put("publicationId", pubId);
					result.put(obj);
				}
			}
		} catch (JSONException e) {
			// A JSON error stops the building, and the publications added so far are returned.
			Log.e("ReaderApp", "PPIssuesArchive.getArchiveIssues - JSONException, error parsing data: " + e.getMessage());
		}

		Log.d("ReaderApp", "PPIssuesArchive.getArchivedIssues: " + result);
		return result;
	}

	public boolean hasIssue(String intentPublicationId, String intentIssueId) {
		boolean found = false;
		String[] columns = new String[]{"_id", "publicationId", "issueId", "publicationName", "issueName"};
		String selection = "publicationId=? AND issueId=?";
		String[] selectionArgs = new String[]{intentPublicationId, intentIssueId};

		synchronized (lock) {
			try {
				openDatabase();
				// Returns false when no database could be opened; SQL and null-pointer errors also
				// leave the result false.
				if (database == null) {
					return false;
				}
				Cursor cursor = database.query("downloadedIssues", columns,
						selection, selectionArgs, null, null, null);
				if (cursor.getCount() > 0) {
					found = true;
				}
				cursor.close();
			} catch (NullPointerException e) {
				Log.e("ReaderApp",
						"PPIssueArchive.getIssue throws exception", e);
			} catch (SQLException e) {
				Log.e("ReaderApp",
						"PPIssueArchive.getIssue throws exception", e);
			} finally {
				close();
			}
		}
		return found;
	}
	
	public int deleteIssue(String publicationId, String issueId) {
		return deleteIssue(publicationId, issueId, new NoOpArchiveListener(this)); 
	}
	
	public int deleteIssue(String publicationId, String issueId, Refreshable listener) {
		// Holds the number of rows removed, which is 0 when the issue was not recorded; the files
		// are cleaned up in either case.
		int result = -1;
		
		String[] args = new String[]{publicationId, issueId};
		// The Issue is built from its ids only; the task loads its feed later to learn which files
		// to delete.
		Issue issue = new Issue(publicationId, issueId);
		
		synchronized (lock) {
			openDatabase();
			result = database.delete("downloadedIssues",
					"publicationId=? AND issueId=?", args);
			close();
		}

		// The saved page number is removed whether or not a row existed.
		new CurrentPagesDbHelper().removeSavedPageNumber(issueId, publicationId);
		
		Log.d("ReaderApp", "PPIssuesArchive.deleteIssue - deleting issue");
		// Returns before the files are deleted; the listener's refresh marks the end of the
		// deletion.
		new DeleteIssueTask(this, listener, issue).execute();
		
		return result;
	}
}
