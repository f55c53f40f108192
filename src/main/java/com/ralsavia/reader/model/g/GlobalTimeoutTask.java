/*
 * Timer task armed by start() that, unless onAdvertClosed cancels its timer first, logs the
 * current state and passes a global timeout to the context's listener.
 */
package com.ralsavia.reader.model.g;

import android.util.Log;

import java.util.TimerTask;

class GlobalTimeoutTask extends TimerTask{

    final SplashStateContext context;

    GlobalTimeoutTask(SplashStateContext context) {
        this.context = context;
    }

    @Override
    public void run() {
        Log.d("ReaderApp", "PPSplashStateContext - global timeout triggered - current state: " +
                context.state.getClass().getSimpleName());
        context.onGlobalTimeout();
    }
}
