/*
 * Android service that connects broadcast receivers to the analytics manager for as long as the
 * service lives. onCreate sets up the receiver lists and the local broadcast manager. The first
 * onStartCommand registers two system receivers, for configuration and connectivity changes, and
 * two local ones, for the subscription check and current-user change. onDestroy unregisters all
 * four. Each receiver gets a small callback that holds this service and calls into its
 * analyticsManager field.
 */
package com.ralsavia.reader.analytics.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.ralsavia.reader.analytics.AnalyticsManager;
import com.ralsavia.reader.receiver.NetworkChangeReceiver;
import com.ralsavia.reader.receiver.OrientationChangeReceiver;
import com.ralsavia.reader.receiver.RCSCurrentUserChangeReceiver;
import com.ralsavia.reader.receiver.RCSSubscriptionStatusReceiver;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * Represents a service that monitor the operations related to user activity
 * for analytics tracking
 */
public class PPAnalyticsService extends Service {

    /**
     * Package-visible so the callback classes can reach it. It is set from
     * AnalyticsManager.getInstance in onCreate.
     */
    AnalyticsManager analyticsManager;

    /**
     * Local and system receivers are kept in separate lists because each one must be unregistered
     * through the same manager it was registered with.
     */
    private List<BroadcastReceiver> localReceivers;
    private List<BroadcastReceiver> receivers;
    private LocalBroadcastManager localBroadcastManager;
    private ServiceBinder binder;


    /**
     * Called from onStartCommand, which the system can call more than once, only while no
     * receivers are registered; onDestroy unregisters all of them.
     */
    private void registerReceivers() {

        NetworkChangeReceiver networkReceiver = createNetworkReceiver();
        OrientationChangeReceiver orientationChangeReceiver = createOrientationReceiver();
        RCSSubscriptionStatusReceiver subscriptionReceiver = createSubscriptionReceiver();
        RCSCurrentUserChangeReceiver currentUserReceiver = createCurrentUserReceiver();

        registerReceiver(orientationChangeReceiver, new IntentFilter(Intent.ACTION_CONFIGURATION_CHANGED));
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        // These two receive only broadcasts sent inside the app through LocalBroadcastManager.
        localBroadcastManager.registerReceiver(
                subscriptionReceiver,
                new IntentFilter("RCS_SUBSCRIPTION_CHECK"));
        localBroadcastManager.registerReceiver(
                currentUserReceiver,
                new IntentFilter("com.ralsavia.reader.receiver.RCS_CURRENT_USER_CHANGE"));

        // Receivers are recorded only after registration. onStartCommand treats a non-empty
        // receivers list as the sign that registration is done.
        receivers.add(orientationChangeReceiver);
        receivers.add(networkReceiver);
        localReceivers.add(subscriptionReceiver);
        localReceivers.add(currentUserReceiver);
    }

    private void unregisterReceivers() {
        for (BroadcastReceiver receiver : localReceivers) {
            localBroadcastManager.unregisterReceiver(receiver);
        }
        // The lists stay populated after unregistering; onDestroy is the only caller.
        for (BroadcastReceiver receiver : receivers) {
            unregisterReceiver(receiver);
        }
    }

    private RCSCurrentUserChangeReceiver createCurrentUserReceiver() {
        return new RCSCurrentUserChangeReceiver(new CurrentUserChangeCallback(this));
    }

    private RCSSubscriptionStatusReceiver createSubscriptionReceiver() {
        return new RCSSubscriptionStatusReceiver(new SubscriptionStatusCallback(this));
    }

    private OrientationChangeReceiver createOrientationReceiver() {
        return new OrientationChangeReceiver(new OrientationChangeCallback(this));
    }

    private NetworkChangeReceiver createNetworkReceiver() {
        return new NetworkChangeReceiver(new NetworkChangeCallback(this));
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Created on first bind and reused, so every bind returns the same binder.
        if (binder == null) {
            binder = new ServiceBinder(this);
        }
        return binder;
    }

    @Override
    public void onCreate() {

        super.onCreate();

        // The lists must exist before onStartCommand checks them, and the local manager must exist
        // before registerReceivers uses it.
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        localReceivers = new ArrayList<BroadcastReceiver>();
        receivers = new ArrayList<BroadcastReceiver>();

        analyticsManager = AnalyticsManager.getInstance();
    }

    @Override
    public void onDestroy() {

        unregisterReceivers();

        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Stops repeated start commands from registering duplicate receivers. Only the system list
        // is checked, since registerReceivers fills both lists together.
        if (receivers.isEmpty()) {
            registerReceivers();
        }

        return super.onStartCommand(intent, flags, startId);
    }

}
