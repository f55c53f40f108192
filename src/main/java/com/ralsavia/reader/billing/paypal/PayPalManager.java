package com.ralsavia.reader.billing.paypal;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.model.AppConfiguration;
import com.ralsavia.reader.util.PPUtilities;
import com.paypal.android.MEP.e;
import com.paypal.android.MEP.k;

import java.math.BigDecimal;

/**
 * @brief Singleton that sets up the PayPal library and starts PayPal payments.
 */
public class PayPalManager {

    private String appId = null;
	
	private String recipient = null;
	private String payKey;
	private Activity activity;
	
	private static PayPalManager instance = null;
	
	private PayPalManager() {}
	
	public static synchronized PayPalManager getInstance() {
		if(instance == null) {
			instance = new PayPalManager();
		}			
			
		return instance;
	}
	
	/**
	 * @brief Starts the PayPal checkout for the given product.
	 * @param activity Activity starting the payment
	 * @param productInfo String
	 */
	public void requestPurchase(Activity activity, String productInfo) {
    	// A non-null result means the library was already set up, so the configuration below runs
    	// only once per process.
    	e p = e.a(); 
        if(p == null) {
			//get the paypal configuration
			String configUrl = AppConfiguration.getInstance().getConfiguration("billing-paypal");
			appId = PPUtilities.getQueryParameter(configUrl, "appId");
			recipient = PPUtilities.getQueryParameter(configUrl, "recipient");
			Log.v("Ralsavia", "PPPayPal.requestPurchase - configUrl: "+configUrl);
	    	
	    	//falls back to a default AppID when none is configured
	    	if(appId == null || TextUtils.isEmpty(appId)) {
	    		// An empty or missing appId is replaced with this fixed value, so only a missing
	    		// recipient stops setup.
	    		appId = "YOUR_PAYPAL_APP_ID";
	    	}
	    	
	        // Setup stops without initialising the library, so the next call reads the
	        // configuration again.
	        if (recipient==null) {
	        	String msg = "A PayPal payment request was made by the application by 'billing-paypal' is not properly configured.";
	        	Toast toast = Toast.makeText(activity, msg, Toast.LENGTH_LONG);
	        	toast.show();
	        	return;
	        }
	        
            // Set up PayPal
	        p = e.a(activity, appId, 1);
	        p.a(0);
	        p.b(false);
	        p.c(false);
        }
        
        //Create the payment with the parameters received.
        String productId = PPUtilities.getQueryParameter(productInfo, "productId");
        String product = PPUtilities.getQueryParameter(productInfo, "product");
        String currency = PPUtilities.getQueryParameter(productInfo, "currency");
        // If the amount parameter is missing or not a number, this throws before the validity
        // check runs.
        BigDecimal amount = new BigDecimal(PPUtilities.getQueryParameter(productInfo, "amount"));
        Log.v("Ralsavia", "PPPayPal.requestPurchase - product: "+product+", productId: "+productId+", currency: "+currency+", amount: "+amount);
        
        //performs a check whether aforementioned parameters are valid.
        //If not, it cannot proceed with the PayPal payment flow.
        if (amount.floatValue()<=0 || currency==null) {
        	String msg = "A PayPal payment request was made but the price is not configured correctly ("+productInfo+")";
        	Toast toast = Toast.makeText(activity, msg, Toast.LENGTH_LONG);
        	toast.show();
        }
        else {
	        k payment = new k();
	        if (product!=null) {
	            payment.c(product);
	        }
	        if (productId!=null) {
	            payment.d(productId);
	        }            
	        payment.a(amount);            
	        payment.a(currency);
	        payment.b(recipient);            
	        payment.e(PPApplication.getInstance().getAppLabel());
	        
	        // Stored so that PaymentRedirect can open its URL from this same activity later.
	        this.activity = activity;
	    	PayPalResultDelegate paymentListener = new PayPalResultDelegate(productInfo);
	        Intent paypalIntent = e.a().a(payment, activity, paymentListener);
	        
	        //start PayPal Library Checkout Activity
	        this.activity.startActivity(paypalIntent);
        }
	}

	public String getPayKey() {
		return payKey;
	}

	public Activity getActivity() {
		return activity;
	}	
}
