/*
 * Wraps a single Context passed in at construction.
 */
package com.ralsavia.reader.util;

import android.content.Context;

public class ContextHolder {
    private Context context;

    public ContextHolder(Context context) {
        this.context = context;
    }
}
