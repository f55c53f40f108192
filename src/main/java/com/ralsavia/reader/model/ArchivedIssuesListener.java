/*
 * Callback that receives the archived-issues JSON array once it has been built.
 */
package com.ralsavia.reader.model;

import org.json.JSONArray;

public interface ArchivedIssuesListener {
	public void onIssuesLoaded(JSONArray jsonArray);
}
