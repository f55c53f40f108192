/*
 * Drives Play billing with a StubPlayStore bound the way BillingService binds the store, against
 * stub transaction and authorization handlers on the fixture's server. The transaction handler
 * records each product id it is sent, and the authorization handler authorizes an issue only when
 * that id has been recorded. Each test builds a fresh BillingService after the store, config and
 * resumed activity are in place.
 */
package com.ralsavia.reader.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.webkit.WebView;

import com.android.vending.billing.StubPlayStore;
import com.ralsavia.android.mediaworld.R;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.activity.PPBrowserWebViewActivity;
import com.ralsavia.reader.billing.BillingService;
import com.ralsavia.reader.billing.play.PPPlayBillingService;
import com.ralsavia.stubs.StubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Play billing through the app's own path: the store is bound as BillingService binds it, a
 * purchase ends unpaid, and a product the test marks bought is reported to the transaction URL,
 * after which the server authorizes the issue.
 */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {

	private ServicesFixture fixture;
	/**
	 * Filled by the transaction handler and read by the authorization handler and by the tests.
	 */
	private final Set<String> bought = new HashSet<String>();
	private Activity activity;

	@Before
	public void setUp() throws Exception {
		fixture = new ServicesFixture();
		// Clears StubPlayStore's static marks and prices so an earlier test's state is not seen.
		StubPlayStore.reset();
		// the server records transactions and authorizes only the products they name
		fixture.server.handle("/billing/transaction", ex -> {
			String query = ex.getRequestURI().getQuery();
			// For the query "appStoreProductId=issue2&receipt=r", the pattern keeps "issue2"; a
			// query without the parameter is not matched, and replaceAll returns it whole.
			String product = query.replaceAll(".*appStoreProductId=([^&]*).*", "$1");
			bought.add(product);
			reply(ex, "true");
		});
		fixture.server.handle("/billing/authorization", ex -> {
			String issue = ex.getRequestURI().getQuery().replaceAll(".*issueId=([^&]*).*", "$1");
			// Replies {"isauthorized":true} only for an issue whose id a transaction has recorded,
			// else false.
			reply(ex, "{\"isauthorized\":" + bought.contains(issue) + "}");
		});
		Map<String, String> config = new HashMap<String, String>();
		// Each URL keeps its placeholders for the billing code to fill; the stub handlers depend
		// on the appStoreProductId and issueId names.
		config.put("billing-authorization-url", fixture.server.url("billing/authorization?publicationId={publicationId}&issueId={issueId}"));
		config.put("billing-paywall-url", fixture.server.url("billing/paywall.html"));
		config.put("billing-inapp-transactions-url", fixture.server.url("billing/transaction?appStoreProductId={appStoreProductId}&receipt={appStoreReceipt}"));
		config.put("billing-inapp-redirect-url", fixture.server.url("billing/done.html"));
		config.put("billing-restore-transactions-url", fixture.server.url("billing/restore"));
		ServicesFixture.load(config);

		// the Play store app, found and bound the way BillingService looks for it
		Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		ComponentName store = new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService");
		ServiceInfo info = new ServiceInfo();
		info.packageName = store.getPackageName();
		info.name = store.getClassName();
		shadowOf(PPApplication.getInstance().getPackageManager()).addOrUpdateService(info);
		shadowOf(PPApplication.getInstance().getPackageManager()).addIntentFilterForService(store,
				new android.content.IntentFilter(bind.getAction()));
		shadowOf(PPApplication.getInstance()).setComponentNameAndServiceForBindServiceForIntent(
				new Intent(bind).setComponent(store), store, new StubPlayStore());
		shadowOf(PPApplication.getInstance()).setComponentNameAndServiceForBindService(store, new StubPlayStore());

		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The activity is reported as resumed so the app has a current activity for dialogs and
		// for starting the redirect.
		PPApplication.onActivityResume(activity);
		// Drops any earlier BillingService so getInstance builds one from this test's config and
		// store.
		ServicesFixture.reset(BillingService.class, "instance");
	}

	/**
	 * Sends a 200 reply whose length is that of the UTF-8 bytes, then closes the exchange.
	 */
	private static void reply(com.sun.net.httpserver.HttpExchange ex, String body) throws java.io.IOException {
		byte[] bytes = body.getBytes("UTF-8");
		ex.sendResponseHeaders(200, bytes.length);
		ex.getResponseBody().write(bytes);
		ex.close();
	}

	@After
	public void tearDown() {
		fixture.stop();
	}

	@Test
	public void purchaseEndsUnpaid() throws Exception {
		BillingService billing = BillingService.getInstance();
		assertTrue(billing instanceof PPPlayBillingService);
		// The always-false condition only lets 300 ms pass, time for the store to bind.
		ServicesFixture.await(() -> false, 300);

		// Issue1 is not marked bought in the store, so this purchase ends unpaid.
		billing.showBillingNotSupported("issue1");

		assertTrue(ServicesFixture.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 3000));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The unpaid purchase ends in the purchase-verification error dialog, and the server never
		// authorizes the issue.
		assertEquals(activity.getString(R.string.error_purchase_verification),
				shadowOf(dialog).getMessage().toString());
		assertFalse(billing.isAuthorized("pub1", "issue1"));
	}

	@Test
	public void productMarkedBoughtIsRecordedAndAuthorized() throws Exception {
		BillingService billing = BillingService.getInstance();
		ServicesFixture.await(() -> false, 300);
		assertFalse(billing.isAuthorized("pub1", "issue2"));

		// Marked bought before the purchase, so the flow reports it to the transaction URL.
		StubPlayStore.markPurchased("issue2");
		billing.showBillingNotSupported("issue2");

		assertTrue(ServicesFixture.await(() -> bought.contains("issue2"), 5000));
		assertTrue(billing.isAuthorized("pub1", "issue2"));
		// the purchase ends on the configured redirect, opened without navigation
		Intent[] redirect = new Intent[1];
		// The one-element array lets the lambda keep the started intent for the asserts below.
		assertTrue(ServicesFixture.await(() -> (redirect[0] = shadowOf(activity).getNextStartedActivity()) != null, 5000));
		assertEquals(PPBrowserWebViewActivity.class.getName(), redirect[0].getComponent().getClassName());
		assertEquals(fixture.server.url("billing/done.html"), redirect[0].getDataString());
		// The default of true makes the check fail if the extra is absent.
		assertFalse(redirect[0].getBooleanExtra("SHOW_NAVIGATION", true));
	}

	@Test
	public void pagePriceRequestsAnswerTheStorePricesAndStartNoPurchase() throws Exception {
		StubPlayStore.setPrice("issue3", "3,49 €");
		StubPlayStore.setPrice("issue4", "4,99 €");
		BillingService.getInstance();
		// ServicesFixture.gap makes the page's bridge call and returns the javascript URL loaded
		// in reply.
		WebView page = ServicesFixture.page();

		assertEquals("javascript:ok(" + JSONObject.quote("3,49 €") + ");", ServicesFixture.gap(page, "getProductPrice", "issue3"));
		assertEquals("javascript:ok(" + JSONObject.quote("4,99 €") + ");", ServicesFixture.gap(page, "getProductPrice", "issue4"));
		// An id without a price gets the ko reply, and no dialog or purchase is started.
		assertEquals("javascript:ko(\"Product Unavailable\");", ServicesFixture.gap(page, "getProductPrice", "unknown"));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
