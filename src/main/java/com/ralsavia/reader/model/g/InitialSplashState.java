/*
 * Starting state of the splash sequence: a shown banner moves it to BannerState, while a banner
 * skip or a banner timeout moves it straight to IntroState. A start call reports the splash as
 * done. Close, advert and intro events are ignored here.
 */
package com.ralsavia.reader.model.g;

public class InitialSplashState implements SplashState {

    @Override
    public void onBannerTimeout(SplashStateContext context) {
        context.setState(new IntroState());
    }

    @Override
    public void onBannerShown(SplashStateContext context) {
        context.setState(new BannerState());
    }

    @Override
    public void onBannerSkipped(SplashStateContext context) {
        context.setState(new IntroState());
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
        // nothing to do;
    }

    @Override
    public void onIntroTimeout(SplashStateContext context) {
        // nothing to do;
    }

    @Override
    public void onStart(SplashStateContext context) {
        context.onSplashDone();
    }

}
