package com.ralsavia.reader.model.g;

/**
 * Intro showing: an advert start or the intro timeout moves on, all else is ignored.
 */
public class IntroState implements SplashState {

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
        context.setState(new AdvertSplashState());
    }

    @Override
    public void onAdvertClosed(SplashStateContext context) {
        // nothing to do;
    }

    @Override
    public void onIntroTimeout(SplashStateContext context) {
        // After the intro times out, later events are ignored.
        context.setState(new NoOpSplashState());
    }

    @Override
    public void onStart(SplashStateContext context) {
        // nothing to do;
    }
}
