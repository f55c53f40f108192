package com.ralsavia.reader.model.g;

/**
 * Banner on screen: only a skip or a close moves on to IntroState; every other event is ignored.
 */
public class BannerState implements SplashState {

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
        // The context starts the intro timer after this call, so the state only records the move.
        context.setState(new IntroState());
    }

    @Override
    public void onBannerClosed(SplashStateContext context) {
        context.setState(new IntroState());
    }

    @Override
    public void onAdvertStart(SplashStateContext context) {
        // nothing to do;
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
