package com.ralsavia.reader.billing.amazon;

import android.content.Context;
import android.content.SharedPreferences;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.RequestId;
import com.amazon.device.iap.model.UserDataResponse;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.billing.BillingCallback;
import com.ralsavia.reader.util.DebugUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @brief Implementation of Amazon Purchasing
 */
public class AmazonPurchasingListener implements PurchasingListener {

	/**
	 * Entries are never removed here, so this map grows with each purchase request.
	 */
	public final Map<RequestId, String> requestSkus = new HashMap<RequestId, String>();
	/**
	 * Entries are removed when their product data response arrives.
	 */
	private final Map<RequestId,BillingCallback> callbacks = new HashMap<RequestId, BillingCallback>(); 
    
    //Pending purchase update requests
    private final List<RequestId> pendingUpdateRequests = new ArrayList<RequestId>();

	private final Context context;
	
    public AmazonPurchasingListener(final Context context) {
        this.context = context;
    }
    
	private SharedPreferences getPrefs() {
		// Each user gets a separate preferences file, so receipts are not shared between users.
		final String packageName = "Ralsavia|"+PPApplication.getInstance().getCurrentUser();
		return context.getSharedPreferences(packageName, Context.MODE_PRIVATE);
	}
	
	/**
	 * Receipt tracking enabled here 
	 * @return an editor for the current user's preferences
	 */
	public SharedPreferences.Editor getEditor() {
		return getPrefs().edit();
	}
    
	/**
	 * Traces with logcat what's coming from the next receipt  
	 * @param r Receipt
	 */
	public void logReceipt(com.amazon.device.iap.model.Receipt r) {
        String msg = String.format("Receipt | ItemType: %s | Sku: %s | CancelDate: %s", r.getProductType(), r.getSku(), r.getCancelDate());        
        
        DebugUtils.debugLog("Ralsavia", msg);
	}
	
	/**
	 * @brief Adds any pending update requests to this listener maps for later
	 * retrieval
	 * @param req
	 */
	public void addPendingUpdateRequest(RequestId req) {
		pendingUpdateRequests.add(req);
	}
	
	/**
	 * @brief Adds new callbacks to be executed at the end of a given service call 
	 * chain.
	 * @param r The RequestId for the current call
	 * @param c The new callback to be stored
	 */
	public void addCallback(RequestId r,BillingCallback c) {
		callbacks.put(r, c);
	}
	
	/**
	 * @brief Adds a SKU for a given request.
	 * @param r The request
	 * @param sku The requested SKU
	 */
	public void addRequestSku(RequestId r,String sku) {
		requestSkus.put(r,sku);
	}
	
	/**
	 * @return the SKUs requested, by request id
	 */
	public Map<RequestId, String> getRequestSkus() {
		return requestSkus;
	}
	
    /**
     * onItemDataResponse this method is called when Amazon Appstore responds to a
     * getProductData call from your App.
     *
     * @param response
     */
	@Override
	public void onProductDataResponse(ProductDataResponse response) {
		
		DebugUtils.debugLog("Ralsavia", String.format(
				"PPKindleInAppObserver.onItemDataResponse received | ItemDataRequestStatus: %s | ItemDataRequestId: %s",
				response.getRequestStatus(), response.getRequestId()));
		
		// An unknown request id gives a null callback, and ProductDataTask would then fail when it
		// calls it.
		final BillingCallback c = callbacks.remove(response.getRequestId());
		
		ProductDataTask t = new ProductDataTask(c);
		t.execute(response);
	}

    /**
     * onPurchaseResponse is called when Amazon Appstore responds to a purchase
     * request from the customer.
     *
     * @param response the purchase response that contains the status of the
     * purchase request.
     */
	@Override
	public void onPurchaseResponse(PurchaseResponse response) {
		DebugUtils.debugLog("Ralsavia", 
				String.format("PPKindleInAppObserver.onPurchaseResponse received | PurchaseRequestStatus: %s",
						response.getRequestStatus()));
		
        PurchaseTask t = new PurchaseTask(this);
		t.execute(response);
	}

    /**
     * onPurchaseUpdatesResponse is called when Amazon Appstore responds to a purchase
     * updates request from the customer.
     * <p/>
     * These are items that have been purchased by the customer.
     *
     * @param response the response that contains either a receipt of the items
     *                 that have been purchased by an end user or the status of
     *                 the purchase updates request.
     */
	@Override
	public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse response) {	    

	    RequestId requestId = response.getRequestId();

	    //only handles responses to requests made through this listener
	    if(pendingUpdateRequests.remove(requestId)) {
		    DebugUtils.debugLog("Ralsavia", String
	                .format("PPKindleInAppObserver.onPurchaseUpdatesReceived received | Response: %s | PurchaseUpdatesRequestStatus: %s | RequestID: %s",
	                    response,
	                    response.getRequestStatus(),
	                    response.getRequestId()));
		    
	        PurchaseUpdatesTask t = new PurchaseUpdatesTask(this);
			t.execute(response);
	    }
	}

    /**
     * Handles the UserDataResponse event. This event is generated in reply to
     * the getUserData() call.
     *
     * @param response
     */
	@Override
	public void onUserDataResponse(UserDataResponse response) {
		DebugUtils.debugLog("Ralsavia", String
                .format("PPKindleInAppObserver.onGetUserIdResponse received | Response: %s |  RequestId: %s | IdRequestStatus: %s",
                    response,
                    response.getRequestId(),
                    response.getRequestStatus()));
		
		// A new task is needed each time, because an AsyncTask instance can execute only once.
		UserDataTask t =  new UserDataTask();
		t.execute(response);
	}
}
