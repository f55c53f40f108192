/*
 * Timer task armed whenever the intro starts; after introTimeoutMillis it logs the current state
 * and delivers an intro timeout, which moves IntroState to NoOpSplashState.
 */
package com.ralsavia.reader.model.g;

import android.util.Log;

import java.util.TimerTask;

class IntroTimeoutTask extends TimerTask {

    final SplashStateContext context;

    IntroTimeoutTask(SplashStateContext context) {
        this.context = context;
    }

    @Override
    public void run() {
        Log.d("ReaderApp", "PPSplashStateContext - intro timeout triggered - current state: " +
                context.state.getClass().getSimpleName());
        context.onIntroTimeout();
    }

}
