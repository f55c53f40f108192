// Stand-in for the Amazon Appstore in-app purchasing SDK (com.amazon.device.iap), not served by any registry.
package com.amazon.device.iap.model;

public enum ProductType {
	CONSUMABLE, ENTITLED, SUBSCRIPTION
}
