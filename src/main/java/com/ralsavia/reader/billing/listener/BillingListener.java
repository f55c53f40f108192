package com.ralsavia.reader.billing.listener;

/**
 * @brief Notified when the partner app id needed by a billing url is known
 */
public interface BillingListener {
	void onAppIdResolved(String appId);
}
