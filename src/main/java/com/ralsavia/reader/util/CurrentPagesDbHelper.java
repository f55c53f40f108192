package com.ralsavia.reader.util;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.ralsavia.reader.PPApplication;

/**
 * Helper class that stores the current page number for an issue in the application database.
 * 
 *
 */
public class CurrentPagesDbHelper extends SQLiteOpenHelper
{	
	public CurrentPagesDbHelper()
	{
		// Version 1 database; onUpgrade is empty, so changing the version keeps the old table as
		// it is.
		super(PPApplication.getInstance(), "dbCurrentPages", null, 1);
	}
	
	private String makeKey(String publicationName, String issueName)
	{
		// Keys join the publication and issue with a slash, for example "pub/issue1".
		return String.format("%s/%s", publicationName, issueName);
	}
	
	/**
	 * Retrieve the page number for an issue based on the issue name.
	 * @return page number
	 */
	public int getSavedPageNumber(String publicationName, String issueName)
	{
		// Page 1 is returned when no row exists or the query fails.
		int page = 1;
        String key = makeKey(publicationName, issueName);
		
		try
		{
			SQLiteDatabase db = this.getReadableDatabase();
		
			Cursor cursor = db.query("currentPages",
		            new String[] { "_issueId", "pageNumber" }, 
		            "_issueId=?", new String[] { key },
		            null,
		            null,
		            null,
		            null);
	    
	    	if (cursor != null && cursor.getCount() > 0) 
	    	{
	    		cursor.moveToFirst();
	    		
	    		// The page is stored as an integer but read back as text and parsed; a parse
	    		// failure falls into the catch.
	    		page = Integer.parseInt(cursor.getString(1));
	    		
	    		cursor.close();
	    	}
	    
	    	// Closes the database after each call, so the next call reopens it.
	    	db.close();
		}
		catch(Exception e)
		{
			Log.w("Ralsavia", "PPCurrentPagePersistenceHelper.getSavedPageNumberForIssue - Exception querying for current page", e);
		}
		
    	return page;
	}
	
	/**
	 * Insert or update the current page number for an issue in the database.
	 * @param aPage the page number to persist
	 */
	public void savePageNumber(int aPage, String publicationName, String issueName)
	{
		String key = makeKey(publicationName, issueName);
	    ContentValues values = new ContentValues();
	    values.put("_issueId", key);
	    values.put("pageNumber", aPage);
	  
	    // Unlike the read and delete methods, this has no catch, so database errors reach the
	    // caller.
	    SQLiteDatabase db = this.getWritableDatabase();
	  
	    // first try update, then insert if update doesn't make a change
	    if (db.update("currentPages", values, "_issueId =?", new String[] { key }) == 0)
	    {
	      db.insert("currentPages", null, values);
	    }
	  
	    db.close();
	}
	
	/**
	 * Remove the current page record for an issue from the database.
	 */
	public int removeSavedPageNumber(String publicationName, String issueName)
	{
		// Stays 0 if the delete throws, so callers cannot tell a failure from a missing row.
		int deleted = 0;
		
		try
		{
			SQLiteDatabase db = this.getWritableDatabase();
			
			deleted = db.delete("currentPages", "_issueId=?", new String[] {makeKey(publicationName, issueName)});
			
		    db.close();
		}
		catch(Exception e)
		{
			Log.w("Ralsavia", "PPCurrentPagePersistenceHelper.removeSavedPageNumberForIssue - Exception deleting row", e);
		}
		
	    return deleted;
	}

	@Override
	public void onCreate(SQLiteDatabase db) 
	{
	    // The issue key is the primary key, so a second plain insert for the same issue fails.
	    db.execSQL("create table currentPages (_issueId text primary key, pageNumber integer not null);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
	{
	}

}
