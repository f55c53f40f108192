/*
 * Declares option lookup with a fallback default, and forward and back navigation.
 */
package com.ralsavia.reader.fragment.a;

public interface ReaderNavigator {
	public Object getOption(String optionName, Object defaultValue);

	public void goForward();

	public void goBack();
	
}
