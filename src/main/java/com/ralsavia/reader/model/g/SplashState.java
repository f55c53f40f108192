/*
 * Events the splash state machine reacts to; each implementation decides per event whether to
 * replace the context's state through setState or to ignore the event.
 */
package com.ralsavia.reader.model.g;

public interface SplashState {

    void onBannerTimeout(SplashStateContext context);
    void onBannerShown(SplashStateContext context);
    void onBannerSkipped(SplashStateContext context);
    void onBannerClosed(SplashStateContext context);
    void onAdvertStart(SplashStateContext context);
    void onAdvertClosed(SplashStateContext context);
    void onIntroTimeout(SplashStateContext context);
    void onStart(SplashStateContext context);

}
