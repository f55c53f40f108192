package com.ralsavia.reader.config;

/**
 * A custom exception to be thrown when the value for a
 * given key could not be found in the current configuration.
 * 
 */
public class MissingKeyException extends Exception {

	private String key;
	
	public MissingKeyException(String key) {
		this.key = key;
	}
	
	@Override
	public String getMessage() {
		// The message is built on each call, so a null key shows up as the text "null" rather than
		// failing.
		return "The key " + key + " was not found in current configuration";
	}
}
