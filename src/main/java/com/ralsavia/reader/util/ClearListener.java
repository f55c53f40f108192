/*
 * Callback interface with a single clear method, for implementers that respond to a clear request.
 */
package com.ralsavia.reader.util;

public interface ClearListener {
	public void clear();
}
