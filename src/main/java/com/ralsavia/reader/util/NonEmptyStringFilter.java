/*
 * Accepts strings for which PPUtilities.isNitfUrl returns false, rejecting the rest.
 */
package com.ralsavia.reader.util;

public class NonEmptyStringFilter implements StringPredicate {

	@Override
	public boolean accepts(final String s) {
		return !PPUtilities.isNitfUrl(s);
	}
	
}
