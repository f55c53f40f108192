/*
 * Ties billing and a local refresh broadcast to an activity's lifetime. onBegin registers the
 * receiver for the home refresh action and makes the activity the application's foreground
 * activity. It also sets up billing. onActivityResult forwards results to the BillingService
 * singleton. onEnd unbinds and stops that service and unregisters the receiver, so it pairs with
 * an earlier onBegin.
 */
package com.ralsavia.reader.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.billing.BillingService;

public class HomeLifecycleHandler implements ActivityResultListener {
   
   private final Activity activity;
   private final BroadcastReceiver receiver;
   private LocalBroadcastManager broadcastManager;

   public HomeLifecycleHandler(Activity activity, BroadcastReceiver receiver) {
      this.activity = activity;
      this.receiver = receiver;
      this.broadcastManager = LocalBroadcastManager.getInstance(this.activity);
   }
   
   @Override
   public void onBegin() {
      
      // Only broadcasts sent through the same LocalBroadcastManager with this exact action reach
      // the receiver.
      IntentFilter filter = new IntentFilter( "com.ralsavia.android.reader.action.homewebviewactivity.refresh" );
      broadcastManager.registerReceiver(this.receiver, filter);
      PPApplication.getInstance().initSamsungBilling(activity);
      PPApplication.getInstance().setForegroundActivity(this.activity);
      // The result is discarded; the call only makes sure the singleton exists before results or
      // onEnd use it.
      BillingService.getInstance();
   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      BillingService.getInstance().onActivityResult(requestCode, resultCode, data);
   }

   @Override
   public void onEnd() {
      
      BillingService billingService = BillingService.getInstance();
      billingService.unbindMarketService();
      billingService.stopSelf();
      
      // Undoes the registration made in onBegin on the same manager instance.
      broadcastManager.unregisterReceiver(this.receiver);
   }
   
}
