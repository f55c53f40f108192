package com.ralsavia.reader.util;

import android.util.Log;

import com.ralsavia.reader.PPApplication;

import junit.framework.Assert;

/**
 * This class consists exclusively of helper methods for use during debug.
 * 
 */
public class DebugUtils
{
	/**
	 * Make sure that an object is not null.
	 * @param object	the object to check
	 */
	public static void assertNotNull(Object object)
	{
		// Every helper here does nothing in non-debuggable builds, so release builds never assert
		// or log.
		if(PPApplication.getInstance().isDebuggable())
		{
			// An empty message makes the junit failure carry no text.
			DebugUtils.assertNotNullWithMessage(object, "");
		}
	}
	
	/**
	 * Make sure that an object is not null.
	 * @param object	the object to check
	 * @param message	a message to display with the junit assertion
	 */
	public static void assertNotNullWithMessage(Object object, String message)
	{
		if(PPApplication.getInstance().isDebuggable())
		{
			// Throws a junit AssertionFailedError when the object is null.
			Assert.assertNotNull(message, object);
		}
	}
	
	/**
	 * Log to console only in debug mode
	 * @param tag the tag for the log
	 * @param message the message for the log
	 */
	public static void debugLog(String tag, String message)
	{
		if(PPApplication.getInstance().isDebuggable())
		{
			// Logs at debug level only.
			Log.d(tag, message);
		}
	}
	
	/**
	 * Log to console (with exception) only in debug mode
	 * @param tag the tag for the log
	 * @param message the message for the log
	 * @param exception the exception for the log
	 */
	public static void debugLogWithException(String tag, String message, Exception exception)
	{
		if(PPApplication.getInstance().isDebuggable())
		{
			Log.d(tag, message, exception);
		}
	}
	
	/**
	 * Make sure that the condition is true.
	 * @param condition	the condition to check
	 */
	public static void assertTrue(boolean condition)
	{
		if(PPApplication.getInstance().isDebuggable())
		{
			DebugUtils.assertTrueWithMessage(condition, "");
		}
	}
	
	/**
	 * Make sure that the condition is true.
	 * @param condition	the condition to check
	 * @param message	a message to display with the junit assertion
	 */
	public static void assertTrueWithMessage(boolean condition, String message)
	{
		if(PPApplication.getInstance().isDebuggable())
		{
			// Throws a junit AssertionFailedError when the condition is false.
			Assert.assertTrue(message, condition);
		}
	}
}
