package com.ralsavia.reader.billing.amazon;

import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.RequestId;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.billing.BillingCallback;
import com.ralsavia.reader.billing.BillingService;

/**
 * @brief Billing service backed by the Amazon in-app purchasing API.
 * Requests are matched with their callbacks and SKUs through the
 * purchasing listener.
 */
public class AmazonBillingService extends BillingService {
	  
	private final AmazonPurchasingListener listener;
	 
	public AmazonBillingService(AmazonPurchasingListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void notifyCallback(String skuId, BillingCallback callback) {
		// A cached price skips the store round trip, and the callback then fires synchronously.
		String price = PPApplication.getInstance().getPreferenceOrDefault(skuId);
		
		//item price already known
		if (price!=null) {
			callback.onPriceLoaded(skuId, price);
		}
		//first service call
		else {			
    		RequestId req = 
    			PurchasingService.getProductData(new ProductSkuSet(this, skuId));
    		// The callback is keyed by the request id so that onProductDataResponse can find it
    		// when the reply arrives.
    		listener.addCallback(req, callback);			
		}		
	}
	
	@Override
	public boolean shouldCheckPartner(boolean m) {
		// The argument m is ignored; the result only reports whether the purchase updates request
		// was issued.
		RequestId req = PurchasingService.getPurchaseUpdates(true);
		m = (req!=null);
		
		if(m) {
			// Only registered ids are handled in onPurchaseUpdatesResponse, and all others are
			// dropped.
			listener.addPendingUpdateRequest(req);
		}
		
		return m;	
	}

	@Override
	public boolean showBillingNotSupported(String skuId) {
		// Initiate purchases
		RequestId req = PurchasingService.purchase(skuId);
		
		// The SKU is recorded so that the ALREADY_PURCHASED, INVALID_SKU and FAILED branches can
		// find it by request id.
		listener.addRequestSku(req, skuId);
		
		return req!=null;
	}
}
