/*
 * Test that decides whether a given string is accepted.
 */
package com.ralsavia.reader.util;

public interface StringPredicate {
    boolean accepts(String param);
}
