// Stand-in for the Amazon Appstore in-app purchasing SDK (com.amazon.device.iap), not served by any registry.
package com.amazon.device.iap.model;

import java.util.Map;
import java.util.Set;

public final class ProductDataResponse {
	public enum RequestStatus { SUCCESSFUL, FAILED, NOT_SUPPORTED }

	private final RequestId requestId;
	private final RequestStatus status;
	private final Map<String, Product> products;
	private final Set<String> unavailable;

	public ProductDataResponse(RequestId requestId, RequestStatus status, Map<String, Product> products, Set<String> unavailable) {
		this.requestId = requestId;
		this.status = status;
		this.products = products;
		this.unavailable = unavailable;
	}

	public RequestId getRequestId() { return requestId; }
	public RequestStatus getRequestStatus() { return status; }
	public Map<String, Product> getProductData() { return products; }
	public Set<String> getUnavailableSkus() { return unavailable; }
}
