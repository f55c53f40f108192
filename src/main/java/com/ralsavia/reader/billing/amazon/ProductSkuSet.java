package com.ralsavia.reader.billing.amazon;

import java.util.HashSet;

/**
 * A one-element SKU set for getProductData that also keeps the service and the SKU.
 */
class ProductSkuSet extends HashSet<String> {
	final AmazonBillingService service;
	final String sku;
	
	ProductSkuSet(AmazonBillingService service,String skuId) {
		this.service = service;
		this.sku = skuId;
		
		//if more than one SKU then this is the right place to add them
		this.add(skuId);
	}
}
