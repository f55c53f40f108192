package com.ralsavia.reader;

/**
 * A final class with no members, so it holds no state or behavior.
 */
public final class ReaderUtils {
}
