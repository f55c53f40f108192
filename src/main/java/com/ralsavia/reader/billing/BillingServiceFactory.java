package com.ralsavia.reader.billing;

import android.content.Context;

import com.amazon.device.iap.PurchasingService;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.billing.amazon.AmazonBillingService;
import com.ralsavia.reader.billing.amazon.AmazonPurchasingListener;
import com.ralsavia.reader.billing.play.PPPlayBillingService;
import com.ralsavia.reader.billing.play.PlayBillingCallbacks;
import com.ralsavia.reader.billing.play.PlayBillingHelper;
import com.ralsavia.reader.billing.samsung.SamsungBillingService;

/**
 * @brief Creates a billing service for the current app device
 */
public class BillingServiceFactory {

	/**
	 * @brief Returns true if the service is Samsung's
	 * @param packageName Package name in use
	 * @return boolean
	 */
	public static boolean isSamsungPackage(String packageName) {
		
		// Any package under either of these prefixes is treated as a Samsung build; a null package
		// name throws here.
		return packageName.startsWith("com.ralsavia.android2.vanityfairitalia") ||
			   packageName.startsWith("com.ralsavia.samsung");
	}
	
	/**
	 * @brief Returns Samsung's billing service
	 * @return SamsungBillingService
	 */
	private BillingService createSamsungService(PPApplication app) {
		return new SamsungBillingService(app);
	}
	
	/**
	 * @brief Returns true is the Kindle SDK must be used
	 * @param packageName The currently used package name
	 */
	public static boolean isKindlePackage(String packageName) {
		// The prefix match means every package starting with this name counts as Kindle.
		return packageName.startsWith("com.ralsavia.kindle");
	}
	
	/**
	 * @brief Returns the Amazon billing service
	 * @return AmazonBillingService
	 */
	private BillingService createAmazonService(PPApplication app) {
		Context context = app.getApplicationContext();
    	AmazonPurchasingListener purchasingListener = new AmazonPurchasingListener(context);
    	
    	// The listener has to be registered before getUserData, so that the user data response
    	// reaches it.
    	PurchasingService.registerListener(context, purchasingListener);
    	// The reply arrives asynchronously through onUserDataResponse, after the service has been
    	// returned.
    	PurchasingService.getUserData();
		
		return new AmazonBillingService(purchasingListener);
	}
	
	/**
	 * @brief Returns the Google Play billing service
	 * @param app The application
	 * @return PPPlayBillingService
	 */
	private PPPlayBillingService createPlayService(PPApplication app) {
		PlayBillingCallbacks callbacks = new PlayBillingCallbacks();
		final PlayBillingHelper billingHelper = new PlayBillingHelper(callbacks, app); 
		return new PPPlayBillingService(billingHelper);
	}

	/**
	 * Kindle is checked before Samsung, and any package matching neither prefix falls back to
	 * Google Play.
	 */
	public BillingService getBillingService(PPApplication app) {
		final String packageName = app.getAppPackageName();
				
		if(BillingServiceFactory.isKindlePackage(packageName)) {
			return createAmazonService(app);
		}
		else if(BillingServiceFactory.isSamsungPackage(packageName)) {
			return createSamsungService(app);
		}
		else {
			return createPlayService(app);
		}
	}
}
