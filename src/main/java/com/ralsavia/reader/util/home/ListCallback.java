/*
 * Single-method callback that delivers a list of strings to implementers.
 */
package com.ralsavia.reader.util.home;

import java.util.List;

public interface ListCallback {
	
	public void onStructureUpdate(List<String> list);
	
}
