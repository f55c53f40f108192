/*
 * Enumerates two styles, HOME8 and LEGACY, with no further data.
 */
package com.ralsavia.reader.util;

public enum HomeStyle {
    HOME8, LEGACY
}
