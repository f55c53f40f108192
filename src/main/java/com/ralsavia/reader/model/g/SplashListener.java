package com.ralsavia.reader.model.g;

/**
 * Receives the splash flow's moves from SplashStateContext; SplashBroadcastController turns each
 * one into local broadcasts.
 */
public interface SplashListener {

    /**
     * There are no default methods, so every implementer must handle all seven steps.
     */
    void onIntroStart();
    void onGlobalTimeout();
    void onBannerTimeout();
    void showBanner();
    void onBannerClosed();
    void onIntroTimeout();
    void onSplashDone();

}
