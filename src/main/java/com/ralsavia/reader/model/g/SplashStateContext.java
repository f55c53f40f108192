/*
 * Runs a splash, banner, intro and advert sequence: callers and four java.util.Timer tasks send
 * events here, and each event is passed to the current SplashState, which may replace itself
 * through setState. A SplashListener receives the UI callbacks. Timer tasks run on each Timer's
 * own background thread, so events can arrive from there. setListener must come before any event,
 * because handlers such as showBanner call the listener without a null check.
 */
package com.ralsavia.reader.model.g;

import android.util.Log;

import com.ralsavia.reader.model.AppConfiguration;

import java.util.Timer;
import java.util.TimerTask;

public class SplashStateContext {

    SplashState state;
    private Timer bannerTimer = new Timer();
    private Timer bannerCloseTimer = new Timer();
    private Timer introTimer = new Timer();
    private Timer globalTimer = new Timer();

    private SplashListener listener;
    private int introTimeoutMillis = 4000;
    private int bannerTimeoutMillis = 4000;
    private int globalTimeoutMillis = 2000;

    public SplashStateContext() {
        this(AppConfiguration.getInstance());
    }

    public SplashStateContext(SplashState introState,
                              int globalTimeoutInSec,
                              int introTimeoutInSec,
                              int bannerTimeoutInSec) {
        setState(introState);
        // Seconds become milliseconds, e.g. 4 gives 4000; a negative value makes the later
        // Timer.schedule call throw.
        globalTimeoutMillis = globalTimeoutInSec * 1000;
        introTimeoutMillis = introTimeoutInSec * 1000;
        bannerTimeoutMillis = bannerTimeoutInSec * 1000;
    }

    public SplashStateContext(AppConfiguration configuration) {
        // Integer.parseInt throws on a non-numeric setting; missing settings default to a 4 s
        // global timeout, a 6 s intro timeout and a 6 s banner timeout.
        this(  // initial state
                new InitialSplashState(),
                // duration of display
                Integer.parseInt(configuration.getConfigurationWithDefault("splash-timeout-in-sec", "4")),
                // intro timeout
                Integer.parseInt(configuration.getConfigurationWithDefault("intro-page-timeout-in-sec", "6")),
                // banner timeout
                Integer.parseInt(configuration.getConfigurationWithDefault("advertising-after-splash-timeout-in-sec", "6")));
    }

    private void startIntroTimer() {
        // Stops a pending banner timeout or banner close from firing during the intro; a cancelled
        // Timer rejects new tasks, which is why showBanner and startBannerTimer create fresh
        // Timers.
        bannerTimer.cancel();
        bannerCloseTimer.cancel();
        introTimer = new Timer();
        TimerTask timeoutTask = new IntroTimeoutTask(this);
        introTimer.schedule(timeoutTask, introTimeoutMillis);
        // trigger intro
        listener.onIntroStart();
    }

    public void onGlobalTimeout() {
        listener.onGlobalTimeout();
    }

    public void setState(SplashState state) {
        Log.d("ReaderApp", "PPSplashStateContext.setCurrentState - setting current state: " + state
                .getClass().getSimpleName());
        this.state = state;
    }

    public void setListener(SplashListener listener) {
        this.listener = listener;
    }

    public void onBannerTimeout() {
        Log.d("ReaderApp", "PPSplashStateContext - onBannerTimeout - current state: " +
                state.getClass().getSimpleName());
        // The listener is told first, then the state handles the event (InitialSplashState moves
        // to IntroState), and then the intro timer starts whichever state handled it.
        listener.onBannerTimeout();
        state.onBannerTimeout(this);
        startIntroTimer();
    }

    public void showBanner() {
        // Cancels the pending banner timeout so it cannot fire once the banner shows, then arms
        // the close timer with the same bannerTimeoutMillis.
        bannerTimer.cancel();
        bannerCloseTimer =  new Timer();
        // start close timer
        TimerTask timeoutTask = new BannerCloseTimeoutTask(this);
        bannerCloseTimer.schedule(timeoutTask, bannerTimeoutMillis);
        // start notify state
        state.onBannerShown(this);
        listener.showBanner();
    }

    public void onBannerSkipped() {
        state.onBannerSkipped(this);
        startIntroTimer();
    }

    public void onBannerClosed() {
        listener.onBannerClosed();
        state.onBannerClosed(this);
        startIntroTimer();
    }

    public void onAdvertStart() {
        state.onAdvertStart(this);
    }

    public void onAdvertClosed() {
        // This is the only place the global timer is cancelled, so GlobalTimeoutTask cannot fire
        // after the advert ends.
        globalTimer.cancel();
        state.onAdvertClosed(this);
    }

    public void onIntroTimeout() {
        state.onIntroTimeout(this);
        listener.onIntroTimeout();
    }

    public void start() {
        // Resets to InitialSplashState, whose onStart reports onSplashDone right after the global
        // timer is armed.
        setState(new InitialSplashState());
        // start global close timer
        globalTimer = new Timer();
        TimerTask timeoutTask = new GlobalTimeoutTask(this);
        globalTimer.schedule(timeoutTask, globalTimeoutMillis);
        state.onStart(this);
    }

    public void onSplashDone() {
        listener.onSplashDone();
    }

    public void startBannerTimer() {
        bannerTimer = new Timer();
        TimerTask timeoutTask = new BannerTimeoutTask(this);
        bannerTimer.schedule(timeoutTask, bannerTimeoutMillis);
    }
}
