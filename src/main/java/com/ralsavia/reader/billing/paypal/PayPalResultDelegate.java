/*
 * Receives the outcome of a PayPal payment started by PayPalManager, which passes in the product
 * query string. The outcomes logged as failed and canceled are only logged. On success it fills
 * the transaction URL template from a string resource with product, amount and payment values,
 * fetches that URL, and, when a redirect URL is configured, posts a PaymentRedirect to open it.
 */
package com.ralsavia.reader.billing.paypal;

import android.util.Log;

import com.ralsavia.android.mediaworld.R;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.model.AppConfiguration;
import com.ralsavia.reader.util.PPUtilities;
import com.paypal.android.MEP.n;

import java.io.Serializable;

public class PayPalResultDelegate implements n, Serializable {

	/**
	 * Query string holding productId, product, currency, amount and the optional publicationId and
	 * issueId.
	 */
	private String productInfo = null;
	
	public PayPalResultDelegate(String productInfo) {
		this.productInfo = productInfo;
	}
	
	@Override
    public void a(String paymentStatus, String correlationId, String payKey, String errorID, String errorMessage) {
		// Logs every error detail together with the product info; nothing is recorded.
		Log.v("Ralsavia", "PPPayPalResultDelegate.onPaymentFailed - paymentStatus: "+paymentStatus+", correlationID: "+correlationId+", payKey: "+payKey+", errorID: "+errorID+", errorMessage: "+errorMessage+", paypalUrl: "+productInfo);
    }

    @Override
    public void a(String payKey) 
    {	
    	Log.v("Ralsavia", "PPPayPalResultDelegate.onPaymentCanceled");
    }

    @Override
    public void a(String payKey, String paymentStatus)
    {
    	try {
    		//gets parameters
    		PayPalManager.getInstance().getPayKey();
	        // Values are parsed from the same query string that built the payment, so the recorded
	        // amount and currency match what was charged.
	        String productId = PPUtilities.getQueryParameter(productInfo, "productId");
	        PPUtilities.getQueryParameter(productInfo, "product");
	        String currency = PPUtilities.getQueryParameter(productInfo, "currency");
	        String amount = PPUtilities.getQueryParameter(productInfo, "amount");
	        String publicationId = PPUtilities.getQueryParameter(productInfo, "publicationId");
	        String issueId = PPUtilities.getQueryParameter(productInfo, "issueId");
	        
	        //Calls the transaction URL
	        PPApplication app = PPApplication.getInstance();
	        String transactionUrl = app.getString(R.string.paypal_transaction_url);
	        transactionUrl = PPUtilities.replaceParameter(transactionUrl, "{productId}", productId, true);
	        transactionUrl = PPUtilities.replaceParameter(transactionUrl, "{currency}", currency, true);
	        transactionUrl = PPUtilities.replaceParameter(transactionUrl, "{amount}", amount, true);
	        transactionUrl = PPUtilities.replaceParameter(transactionUrl, "{payKey}", payKey, true);
	        transactionUrl = PPUtilities.replaceParameter(transactionUrl, "{status}", paymentStatus, true);
	        // publicationId and issueId are optional; when missing, their placeholders are not
	        // replaced here.
	        if(publicationId != null) { 
	        	transactionUrl = PPUtilities.replaceParameter(transactionUrl, "{publicationId}", publicationId, true);
	        }
	        if(issueId != null) {
	        	transactionUrl = PPUtilities.replaceParameter(transactionUrl, "{issueId}", issueId, true);
	        }
	        transactionUrl = PPUtilities.replaceParameters(transactionUrl);
	        
	        Log.v("Ralsavia", "PPPayPalResultDelegate.onPaymentSucceeded - payKey: "+payKey+", paymentStatus: "+paymentStatus+", paypalUrl: "+productInfo);
	    	Log.v("Ralsavia", "PPPayPalResultDelegate.onPaymentSucceeded - "+transactionUrl);
	    	// The transaction is recorded before any redirect is posted.
	    	PPUtilities.fetchUrlContent(transactionUrl);
	
	        // A redirect happens only when billing-inapp-redirect-url is configured;
	        // PaymentRedirect opens it in the activity stored by PayPalManager.
	        String redirectUrl = PPUtilities.replaceParameters(AppConfiguration.getInstance().getConfiguration("billing-inapp-redirect-url"));
	        if(redirectUrl != null) {
	        	PPApplication.post(new PaymentRedirect(this, redirectUrl));
	        }	    
    	}
    	catch(Exception ex) {
    		// Any exception, including one from the fetch, is logged and swallowed, so this
    		// callback returns normally.
    		Log.e("Ralsavia", "PPPayPalResultDelegate.onPaymentSucceeded - error while recording transaction", ex);
    	}
    }
}
