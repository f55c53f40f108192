/*
 * Callback used by NetworkChangeReceiver to report connectivity as a single boolean.
 */
package com.ralsavia.reader.receiver;

public interface NetworkListener 
{
	abstract public void onConnectivityChanged(boolean isConnected);
}
