/*
 * Resolves a value from a key and a parameter; the interface holds only this method.
 */
package com.ralsavia.reader.bridge;

public interface GapResolver {
    
	Object invoke(final String key, final Object param);
	
}
