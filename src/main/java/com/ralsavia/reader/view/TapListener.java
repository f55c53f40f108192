/*
 * Single-method listener; implementers define what onTap does.
 */
package com.ralsavia.reader.view;

public interface TapListener {
    public void onTap();
}
