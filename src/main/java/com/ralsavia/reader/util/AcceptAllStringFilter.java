/*
 * Accepts every string, including empty ones, regardless of content.
 */
package com.ralsavia.reader.util;

public class AcceptAllStringFilter implements StringPredicate {

	@Override
	public boolean accepts(final String s) {
		return true;
	}

}
