package com.ralsavia.reader.model.g;

/**
 * An advert is playing; only its close moves on, to the final no-op state.
 */
public class AdvertSplashState implements SplashState {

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
        // nothing to do;
    }

    @Override
    public void onAdvertClosed(SplashStateContext context) {
        // Later events are ignored from now on; the context has already cancelled the global
        // timer.
        context.setState(new NoOpSplashState());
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
