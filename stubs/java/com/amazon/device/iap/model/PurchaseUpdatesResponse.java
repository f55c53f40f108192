// Stand-in for the Amazon Appstore in-app purchasing SDK (com.amazon.device.iap), not served by any registry.
package com.amazon.device.iap.model;

import java.util.List;

public final class PurchaseUpdatesResponse {
	public enum RequestStatus { SUCCESSFUL, FAILED, NOT_SUPPORTED }

	private final RequestId requestId;
	private final RequestStatus status;
	private final UserData userData;
	private final List<Receipt> receipts;

	public PurchaseUpdatesResponse(RequestId requestId, RequestStatus status, UserData userData, List<Receipt> receipts) {
		this.requestId = requestId;
		this.status = status;
		this.userData = userData;
		this.receipts = receipts;
	}

	public RequestId getRequestId() { return requestId; }
	public RequestStatus getRequestStatus() { return status; }
	public UserData getUserData() { return userData; }
	public List<Receipt> getReceipts() { return receipts; }
	/**
	 * Always false in this stub; the Amazon SDK gives true when more receipts remain.
	 */
	public boolean hasMore() { return false; }
}
