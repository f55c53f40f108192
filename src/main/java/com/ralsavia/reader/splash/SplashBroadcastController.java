/*
 * Bridges a SplashStateContext state machine to in-process broadcasts. The model calls the
 * SplashListener methods here; they send request or timeout actions through LocalBroadcastManager
 * and register one-shot receivers for the replies. Each receiver unregisters itself and passes its
 * event back to the model, so events go model, broadcast, receiver, model. All action names share
 * the com.ralsavia.reader.app.PPSplashStateContextWrapper prefix.
 */
package com.ralsavia.reader.splash;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.ralsavia.reader.model.g.SplashListener;
import com.ralsavia.reader.model.g.SplashStateContext;

public class SplashBroadcastController implements SplashListener {
	private final Context context;
	private LocalBroadcastManager broadcastManager;
	/**
	 * Shared with the receivers, which reach it through their owner each time an event arrives.
	 */
	final SplashStateContext model;
    
    public SplashBroadcastController(Context aContext) {
        this(aContext, new SplashStateContext());
    }
    
    public SplashBroadcastController(Context aContext, SplashStateContext model) {
        context = aContext;
        this.model = model;
        broadcastManager = LocalBroadcastManager.getInstance(context);
        // The receiver fields are initialised before this constructor body runs, so they already
        // exist when the model is given this listener and can call back.
        model.setListener(this);
    }
    
    /**
     * Called from each receiver's onReceive and from unregisterAll, so the same receiver can be
     * asked to unregister more than once.
     */
    final void unregister(BroadcastReceiver receiver) {
        try {
            broadcastManager.unregisterReceiver(receiver);
        }
        catch (IllegalArgumentException ignore) {
            // the receiver is not registered (any more)
        }
    }
 
	public void destroy() {
	    model.start();
	}

	final BroadcastReceiver bannerLoadingReceiver = new BannerLoadingReceiver(this); 

	final BroadcastReceiver bannerLoadedReceiver = new BannerLoadedReceiver(this);
	
	final BroadcastReceiver introLoadedReceiver = new IntroLoadedReceiver(this);

	final BroadcastReceiver closeBannerReceiver = new CloseBannerReceiver(this);

	final BroadcastReceiver closeIntroReceiver = new CloseIntroReceiver(this);

	@Override
	public void onSplashDone() {
        // The reply receivers are registered before loadBanner is sent, so a reply to that request
        // finds a listener waiting.
        broadcastManager.registerReceiver(
                bannerLoadedReceiver,
                new IntentFilter("com.ralsavia.reader.app.PPSplashStateContextWrapper.bannerLoaded"));
        
        broadcastManager.registerReceiver(
                closeBannerReceiver,
                new IntentFilter("com.ralsavia.reader.app.PPSplashStateContextWrapper.closeBanner"));

        broadcastManager.registerReceiver(
                bannerLoadingReceiver,
                new IntentFilter("com.ralsavia.reader.app.PPSplashStateContextWrapper.bannerLoadingStarted"));
        
        broadcastManager.sendBroadcast(new Intent("com.ralsavia.reader.app.PPSplashStateContextWrapper.loadBanner"));
	}

	@Override
	public void onIntroStart() {
        // Both intro reply receivers are registered before loadIntro is sent.
        broadcastManager.registerReceiver(
                introLoadedReceiver,
                new IntentFilter("com.ralsavia.reader.app.PPSplashStateContextWrapper.introLoaded"));
        
        broadcastManager.registerReceiver(
                closeIntroReceiver,
                new IntentFilter("com.ralsavia.reader.app.PPSplashStateContextWrapper.closeIntro"));
        
        broadcastManager.sendBroadcast(new Intent("com.ralsavia.reader.app.PPSplashStateContextWrapper.loadIntro"));
	}

	@Override
	public void showBanner() {
        // Registers closeBannerReceiver, so a close-banner broadcast while the banner is shown
        // reaches the model's onBannerSkipped.
        broadcastManager.registerReceiver(
                closeBannerReceiver,
                new IntentFilter("com.ralsavia.reader.app.PPSplashStateContextWrapper.closeBanner"));
	}

	@Override
	public void onGlobalTimeout() {
        broadcastManager.sendBroadcast(new Intent("com.ralsavia.reader.app.PPSplashStateContextWrapper.globalTimeout"));
	}

	@Override
	public void onBannerClosed() {
        broadcastManager.sendBroadcast(new Intent("com.ralsavia.reader.app.PPSplashStateContextWrapper.bannerCloseTimeout"));
	}

	@Override
	public void onIntroTimeout() {
        broadcastManager.sendBroadcast(new Intent("com.ralsavia.reader.app.PPSplashStateContextWrapper.introTimeout"));
	}

	/**
	 * Sends the same action as onBannerClosed.
	 */
	@Override
	public void onBannerTimeout() {
        broadcastManager.sendBroadcast(new Intent("com.ralsavia.reader.app.PPSplashStateContextWrapper.bannerCloseTimeout"));
	}

	/**
	 * Removes the receivers for the loaded and close replies, each through unregister.
	 */
	public void unregisterAll() {
        unregister(closeBannerReceiver);
        unregister(bannerLoadedReceiver);
        unregister(closeIntroReceiver);
        unregister(introLoadedReceiver);
	}
}
