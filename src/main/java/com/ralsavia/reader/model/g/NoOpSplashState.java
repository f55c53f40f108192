package com.ralsavia.reader.model.g;

/**
 * Final state: every event is ignored, so late timer callbacks have no effect.
 */
public class NoOpSplashState implements SplashState {

    @Override
    public void onBannerTimeout(SplashStateContext context) {
        // nothing to do;
    }

    @Override
    public void onBannerShown(SplashStateContext context) {
        // nothing to do;
    }

    @Override
    public void onBannerSkipped(SplashStateContext context) {
        // nothing to do;
    }

    @Override
    public void onBannerClosed(SplashStateContext context) {
        // nothing to do;
    }

    @Override
    public void onAdvertStart(SplashStateContext context) {
        // nothing to do
    }

    @Override
    public void onAdvertClosed(SplashStateContext context) {
        // nothing to do;
    }

    @Override
    public void onIntroTimeout(SplashStateContext context) {
        // nothing to do;
    }

    @Override
    public void onStart(SplashStateContext context) {
        // nothing to do;
    }
}
