/*
 * Runnable that shows a toast with the given string resource and duration, using the application
 * instance as context so that it needs no activity.
 */
package com.ralsavia.reader.util;

import android.widget.Toast;

import com.ralsavia.reader.PPApplication;

final class ToastRunnable implements Runnable {
    final int messageResId;
    final int duration;

    ToastRunnable(int idRes, int duration) {
        this.messageResId = idRes;
        this.duration = duration;
    }

    @Override
    public void run() {
        PPApplication app = PPApplication.getInstance();
        Toast.makeText(app, messageResId, duration).show();
    }
}
