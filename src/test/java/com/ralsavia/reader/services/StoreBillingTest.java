/*
 * Checks the billing paths. Two tests run under KindleTestApp and first reset the
 * PurchasingService stub and the BillingService singleton, so getInstance builds the Amazon
 * variant afresh. payPalCheckout loads a PayPal configuration and returns the checkout intent that
 * PayPalManager starts, which the two PayPal tests then run or complete. The partner test serves a
 * subscriptions XML, points the authorization URL at it, and reads the stored result back through
 * GetBillingCommand.
 */
package com.ralsavia.reader.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.amazon.device.iap.PurchasingService;
import com.paypal.android.MEP.PayPalActivity;
import com.paypal.android.MEP.e;
import com.paypal.android.MEP.n;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.billing.BillingService;
import com.ralsavia.reader.billing.amazon.AmazonBillingService;
import com.ralsavia.reader.billing.paypal.PayPalManager;
import com.ralsavia.reader.bridge.account.GetBillingCommand;
import com.ralsavia.reader.intro.ToStubServer;
import com.ralsavia.reader.util.JsonResultListener;
import com.ralsavia.stubs.StubServer;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.net.ProxySelector;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A Kindle package buys through the Amazon store, which answers unpaid; a PayPal payment ends on
 * its cancel path, and one the test completes is recorded at the transaction URL; the partner subscription check stores its answer, which the bridge reads back.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreBillingTest {

	@Test
	@Config(application = KindleTestApp.class)
	public void kindlePackagePurchaseEndsUnpaid() throws Exception {
		PurchasingService.reset();
		// Clearing the static field makes the next getInstance build a service under this test's
		// application.
		ServicesFixture.reset(BillingService.class, "instance");
		BillingService billing = BillingService.getInstance();
		assertTrue(billing instanceof AmazonBillingService);
		// An await whose condition is always false just runs the looper for the full 300 ms,
		// letting the service's start-up work run.
		ServicesFixture.await(() -> false, 300);

		billing.showBillingNotSupported("issue1");
		ServicesFixture.await(() -> false, 1000);

		Context app = PPApplication.getInstance();
		// Purchases are kept in a preferences file named Ralsavia| followed by the current user,
		// so a missing issue1 key means no purchase was stored.
		String prefs = "Ralsavia|" + PPApplication.getInstance().getCurrentUser();
		assertFalse(app.getSharedPreferences(prefs, Context.MODE_PRIVATE).contains("issue1"));
	}

	@Test
	@Config(application = KindleTestApp.class)
	public void pagePriceRequestsAskTheAmazonStoreOnceAndStartNoPurchase() throws Exception {
		PurchasingService.reset();
		ServicesFixture.reset(BillingService.class, "instance");
		BillingService.getInstance();
		WebView page = ServicesFixture.page();
		// Prices are set in the stub store, and issue3 is also marked as purchased; the last
		// assert shows that this still stores nothing.
		PurchasingService.setPrice("issue3", "3,49 €");
		PurchasingService.setPrice("issue4", "4,99 €");
		PurchasingService.markPurchased("issue3");

		assertEquals("javascript:ok(" + JSONObject.quote("3,49 €") + ");", ServicesFixture.gap(page, "getProductPrice", "issue3"));
		assertEquals("javascript:ok(" + JSONObject.quote("4,99 €") + ");", ServicesFixture.gap(page, "getProductPrice", "issue4"));
		// A product with no price set is refused with Product Unavailable.
		assertEquals("javascript:ko(\"Product Unavailable\");", ServicesFixture.gap(page, "getProductPrice", "unknown"));
		// the cached price is answered; the store's new one is not asked for
		PurchasingService.setPrice("issue3", "9,99 €");
		assertEquals("javascript:ok(" + JSONObject.quote("3,49 €") + ");", ServicesFixture.gap(page, "getProductPrice", "issue3"));
		String prefs = "Ralsavia|" + PPApplication.getInstance().getCurrentUser();
		// Even the product marked as purchased leaves no key in the user's preferences, because
		// price requests start no purchase.
		assertFalse(PPApplication.getInstance().getSharedPreferences(prefs, Context.MODE_PRIVATE).contains("issue3"));
	}

	/** Asks PayPal for a payment from the activity; returns the checkout the app starts. */
	private static Intent payPalCheckout(Activity activity) {
		Map<String, String> config = new HashMap<String, String>();
		// The setup URL carries the app id and the recipient for the PayPal configuration.
		config.put("billing-paypal", "paypal://setup?appId=APP-1&recipient=shop@example.invalid");
		ServicesFixture.load(config);
		e.reset();
		// The buy URL names the product, currency and amount, and these come back in the query of
		// the transaction request.
		PayPalManager.getInstance().requestPurchase(activity, "paypal://buy?productId=p1&product=Issue&currency=EUR&amount=1.99");
		// Only the intent is returned, and each test builds or uses the PayPal checkout itself.
		return Shadows.shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void payPalPaymentIsCancelled() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Intent checkout = payPalCheckout(activity);
		PayPalActivity payPal = Robolectric.buildActivity(PayPalActivity.class, checkout).setup().get();
		// The checkout activity finishes by itself, which is the cancel path, and the manager
		// still holds the activity that asked for the payment.
		assertTrue(payPal.isFinishing());
		assertTrue(PayPalManager.getInstance().getActivity() == activity);
	}

	@Test
	public void aPayPalPaymentIsRecordedAtTheTransactionUrl() throws Exception {
		ServicesFixture fixture = new ServicesFixture();
		// The previous ProxySelector is returned here and restored in finally, so later tests
		// connect normally.
		ProxySelector previous = ToStubServer.install(fixture.server.url(""));
		try {
			Intent checkout = payPalCheckout(Robolectric.buildActivity(Activity.class).setup().get());
			// the test's own call: PayPal reports the payment completed to the app's listener
			((n) checkout.getSerializableExtra(PayPalActivity.EXTRA_LISTENER)).a("KEY-1", "COMPLETED");
			// No wait comes before this, so the listener call must have sent the transaction
			// request to the stub server before it returns.
			StubServer.Request request = fixture.server.requests().get(0);
			assertEquals("/paypal/transaction", request.path);
			// The query starts with the product, currency and amount from the buy URL, followed by
			// the pay key and status given to the listener; anything after that is not checked.
			assertTrue(request.query, request.query.startsWith("productId=p1&currency=EUR&amount=1.99&payKey=KEY-1&status=COMPLETED"));
		} finally {
			ProxySelector.setDefault(previous);
			fixture.stop();
		}
	}

	@Test
	public void partnerCheckStoresItsAnswerForTheBridge() throws Exception {
		ServicesFixture fixture = new ServicesFixture();
		try {
			fixture.server.handle("/billing/partner", ex -> {
				byte[] body = "<subscriptions><subscription id=\"s1\"><name>Digital</name></subscription></subscriptions>".getBytes("UTF-8");
				ex.sendResponseHeaders(200, body.length);
				ex.getResponseBody().write(body);
				ex.close();
			});
			Map<String, String> config = new HashMap<String, String>();
			config.put("billing-usercsbilling", "true");
			// The {userId} and {rcsAppId} placeholders are left in the URL for the service to fill
			// in.
			config.put("billing-authorization-url", fixture.server.url("billing/partner?user={userId}&app={rcsAppId}"));
			config.put("billing-partner-apps", PPApplication.getInstance().getPackageName());
			ServicesFixture.load(config);
			// The reset comes after the configuration is loaded, so the next getInstance reads
			// these billing settings.
			ServicesFixture.reset(BillingService.class, "instance");

			// The check completes synchronously here, so its answer is stored before
			// GetBillingCommand reads it.
			assertTrue(BillingService.getInstance().partnerSubscriptionCheck());

			final List<String> answers = new ArrayList<String>();
			new GetBillingCommand().execute(PPApplication.getInstance(), new JSONArray(), new JsonResultListener() {
				public void onText(String text) {}
				public void onArray(JSONArray ar) {}
				public void onObject(JSONObject obj) { answers.add(obj.toString()); }
				public void onErrorText(String text) { answers.add("error " + text); }
				public void onErrorObject(JSONObject o) { answers.add("error " + o); }
			});
			assertTrue(ServicesFixture.await(() -> !answers.isEmpty(), 5000));
			// The command answers with an object that contains success and the subscription name
			// Digital from the served XML.
			assertTrue(answers.get(0), answers.get(0).contains("success") && answers.get(0).contains("Digital"));
		} finally {
			fixture.stop();
		}
	}
}
