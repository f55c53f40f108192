// Stand-in for the Amazon Appstore in-app purchasing SDK (com.amazon.device.iap), not served by any registry.
package com.amazon.device.iap.model;

public final class Product {
	private final String sku;
	private final String price;

	public Product(String sku, String price) {
		this.sku = sku;
		this.price = price;
	}

	public String getSku() { return sku; }
	public String getPrice() { return price; }
	/**
	 * The SKU, not Amazon's product title.
	 */
	public String getTitle() { return sku; }
	public String getDescription() { return sku; }
	public ProductType getProductType() { return ProductType.ENTITLED; }
}
