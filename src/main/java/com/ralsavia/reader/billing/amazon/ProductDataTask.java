/*
 * Handles an Amazon product data response off the main thread, caching each returned product price
 * as an app preference and reporting unavailable SKUs, prices or failure to the one callback given
 * at construction. AmazonPurchasingListener creates one per response, passing the callback it had
 * stored for that request id.
 */
package com.ralsavia.reader.billing.amazon;

import android.os.AsyncTask;
import android.util.Log;

import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.billing.BillingCallback;

import java.util.Map;

public class ProductDataTask extends AsyncTask<ProductDataResponse, Void, Void> {

	private final BillingCallback callback;
	
	public ProductDataTask(BillingCallback c) {
		this.callback = c;
	}
	
	@Override
	protected Void doInBackground(ProductDataResponse... params) {
		// Runs on the AsyncTask worker thread, so every callback method is invoked off the main
		// thread.
		return handleProductData(params);
	}
	
	protected Void handleProductData(ProductDataResponse... one) {
		// Only the first argument is read; the listener passes exactly one response.
		final ProductDataResponse response = one[0];
		
        switch (response.getRequestStatus()) {
        case NOT_SUPPORTED:
            for(String s : response.getUnavailableSkus()){
                Log.v("Ralsavia", "Unavailable SKU:"+s);
                
                callback.onSkuUnavailable(s);
            }
            // falls through to the product handling below

        case SUCCESSFUL:
            final Map<String, Product> products = response.getProductData();

            //stores and reports the price of every returned product
            for (final String key : products.keySet()) {
                final Product product = products.get(key);
                
                final String sku = product.getSku();
                final String price = product.getPrice();
                
                Log.v("Ralsavia", String.format("Item: %s\n Type: %s\n SKU: %s\n Price: %s\n Description: %s\n",
                		product.getTitle(), product.getProductType(), sku, 
                		price, product.getDescription()));
                
                // The cached price lets AmazonBillingService answer later requests for this SKU
                // directly, without another store call.
                PPApplication.getInstance().putPreference(sku, price);
                callback.onPriceLoaded(sku, price);
            }

            break;

        case FAILED:
        	
        	callback.onFailed();
            break;

        // Any other status reports nothing to the callback.
        default:
            break;
        }
        return null;		
	}	
}
