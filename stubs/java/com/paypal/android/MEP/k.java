// Stand-in for the PayPal Mobile Payments Library (MPL, obfuscated names), which no registry serves.
// k: a simple payment (name, id, amount, currency, recipient, merchant name).
package com.paypal.android.MEP;

import java.math.BigDecimal;

public class k {
	public String name, id, currency, recipient, merchant;
	public BigDecimal amount;

	public void c(String name) { this.name = name; }
	public void d(String id) { this.id = id; }
	public void a(BigDecimal amount) { this.amount = amount; }
	public void a(String currency) { this.currency = currency; }
	public void b(String recipient) { this.recipient = recipient; }
	public void e(String merchant) { this.merchant = merchant; }
}
