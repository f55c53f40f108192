package com.ralsavia.reader.billing.samsung;

import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.billing.BillingService;

/**
 * @brief Billing service of the Samsung builds: no in-app store is reachable from the app, so
 * every product answers through the default (unavailable) path of BillingService
 */
public class SamsungBillingService extends BillingService {

	public SamsungBillingService(PPApplication app) {
		super();
	}
}
