// Stand-in for the PayPal Mobile Payments Library (MPL, obfuscated names), which no registry serves.
// n: the payment result listener: a(5 args) failure, a(payKey) cancel, a(payKey, status) success.
package com.paypal.android.MEP;

public interface n {
	void a(String paymentStatus, String correlationId, String payKey, String errorId, String errorMessage);

	void a(String payKey);

	void a(String payKey, String paymentStatus);
}
