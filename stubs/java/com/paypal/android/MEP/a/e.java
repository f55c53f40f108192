// Stand-in for the PayPal Mobile Payments Library (MPL, obfuscated names), which no registry serves.
// MEP.a.e: the parent view of the click handler f, with the two values f passes on.
package com.paypal.android.MEP.a;

class e {
	String a;
	String b;
}
