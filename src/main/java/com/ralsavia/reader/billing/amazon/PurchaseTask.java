/*
 * Processes an Amazon purchase response in the background: it follows a change of store user,
 * records successful receipts through BillingService, marks purchased SKUs as owned in the current
 * user's preferences, and on success calls refreshHome from the main thread. The listener supplies
 * both the preferences editor and the request-to-SKU map that AmazonBillingService fills when it
 * starts a purchase.
 */
package com.ralsavia.reader.billing.amazon;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.RequestId;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.billing.BillingService;

import java.net.URLEncoder;
import java.util.Date;
import java.util.Map;

public class PurchaseTask extends AsyncTask<PurchaseResponse, Void, Boolean>{
	
	private final AmazonPurchasingListener listener;
	
	
	public PurchaseTask(final AmazonPurchasingListener c) {
		this.listener = c;
	}

	@Override
	protected Boolean doInBackground(PurchaseResponse... params) {
		return handlePurchase(params);
	}
	
	protected Boolean handlePurchase(PurchaseResponse... args) {
		final PurchaseResponse response = args[0];
		// Only SUCCESSFUL and ALREADY_PURCHASED set this to true, and it alone decides whether
		// onPostExecute refreshes home.
		boolean isOkReturn = false;
		
		final PPApplication application = PPApplication.getInstance();
        final String currentUser = application.getUserAgent();
        final Map<RequestId, String> requestSkus = listener.getRequestSkus();
        
        //Kindle receipts are bound to a user id: on a change of user, switch to
        //the new one and request its purchases
        final String userId = response.getUserData().getUserId();

        // Checked before the status switch, so a new user id is stored and purchase updates
        // requested whatever the purchase outcome.
        if(!userId.equals(currentUser)) {
        	application.setUserAgent(userId);
        	PurchasingService.getPurchaseUpdates(false);
        }
        
		// One editor serves the whole response; each branch that writes commits before breaking.
		final SharedPreferences.Editor e = listener.getEditor();
		
        final PurchaseResponse.RequestStatus status = response.getRequestStatus();
		switch (status) {
		case SUCCESSFUL:
			isOkReturn = true;
			
            final Receipt receipt = response.getReceipt();
            
            final String sku = receipt.getSku();
            
            //the receipt id is recorded wrapped in a kindle element
            final String receiptXml = "<kindle>" + URLEncoder.encode(receipt.getReceiptId()) + "</kindle>";
       
			// The transaction is recorded with the request id serialized as JSON text and the
			// URL-encoded receipt id wrapped in a kindle element.
			BillingService.getInstance().recordTransaction(receipt.getSku(), response.getRequestId().toJSON().toString(), receiptXml);       

                // All three product types mark the SKU as owned; only subscriptions also store the
                // current time under startDate, a key shared by every subscription SKU.
                switch(receipt.getProductType()) {
                case CONSUMABLE:
                	e.putBoolean(sku, true);
                    break;
                case ENTITLED:
                	e.putBoolean(sku, true);
                    break;
                case SUBSCRIPTION:                	
                	e.putBoolean(sku, true);
                	e.putLong("startDate", new Date().getTime()); 
                    break;
                }

            e.commit();
            
            listener.logReceipt(response.getReceipt());
            
            break;
            
        case ALREADY_PURCHASED:
            //The user is already entitled to the item: grant access locally.
        	e.putBoolean(requestSkus.get(response.getRequestId()), true);
        	e.commit();
        	
        	isOkReturn = true;
        	
        	break;
        
        // Invalid SKU and failure only log; nothing is stored and the result stays false, so home
        // is not refreshed.
        case INVALID_SKU:
            //indicates that the SKU is not recognized by the store.
        	final String invalidSku = requestSkus.get(response.getRequestId());
            
            Log.v("Ralsavia", "Invalid Sku for request "+invalidSku);            
        	break;
        	
        case FAILED:
            Log.v("Ralsavia", "Failed purchase for request "+requestSkus.get(response.getRequestId()));
            
        	break;
		}
		
		return isOkReturn;
	}
	
	/**
	 * Runs on the main thread after handlePurchase returns.
	 */
	protected void onPostExecute(Boolean okReceipt) {
		super.onPostExecute(okReceipt);
		
    	if(okReceipt) {
    		BillingService.getInstance().refreshHome();
    	}
	}
	
	
}
