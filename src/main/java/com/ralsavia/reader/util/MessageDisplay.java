/*
 * Interface for showing a titled message with an icon, or an application-level message text.
 */
package com.ralsavia.reader.util;

import android.content.Context;

import com.ralsavia.reader.PPApplication;

public interface MessageDisplay {

    public void showMessage(Context context, String title, String message,
            int messageIcon);

    public void showAppMessage(final PPApplication app,
            final Context context, final String message);
}
