/*
 * Single-method contract for objects that refresh themselves on request.
 */
package com.ralsavia.reader.util;

public interface Refreshable {

    public void refresh();
}
