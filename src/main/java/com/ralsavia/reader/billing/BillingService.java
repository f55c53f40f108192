/*
 * Records in-app purchases with the app's backend and decides whether the user is authorized.
 * recordTransaction builds a registration URL and callRegisterTransaction fills in price data.
 * startTransactionCheck then saves the URL in a retry queue and runs a background
 * TransactionCheckRunnable, which reports back through onPurchaseStateChanged. A timer started in
 * getInstance replays queued URLs every 30 seconds until a fetch for them returns. Issue
 * authorization goes to one of three backends chosen by configuration flags, and positive answers
 * are cached in shared preferences. Partner subscriptions are checked against an XML endpoint and
 * the result is broadcast locally.
 */
package com.ralsavia.reader.billing;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import com.ralsavia.android.mediaworld.R;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.analytics.AnalyticsManager;
import com.ralsavia.reader.billing.helper.PriceInfo;
import com.ralsavia.reader.billing.helper.PartnerAppChecker;
import com.ralsavia.reader.model.AppConfiguration;
import com.ralsavia.reader.util.DebugUtils;
import com.ralsavia.reader.util.EventTracker;
import com.ralsavia.reader.util.FileHelper;
import com.ralsavia.reader.util.PPUtilities;
import com.ralsavia.reader.util.PreferenceStringSetHelper;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import junit.framework.Assert;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class BillingService extends Service implements ServiceConnection {

	public static boolean enabled = false;

	/**
	 * Singleton, assigned both by the constructor and by getInstance's factory call.
	 */
	private static BillingService instance;
	
	private static final LinkedList<PurchaseCallback> pendingCallbacks = new LinkedList<PurchaseCallback>();
	/**
	 * Maps market request ids to callbacks; the RESPONSE_CODE branch of onStart completes and
	 * removes entries.
	 */
	private static final HashMap<Long, PurchaseCallback> callbacksById = new HashMap<Long, PurchaseCallback>();

	/**
	 * Supplies the concrete service object that getInstance creates on first use.
	 */
	private static final BillingServiceFactory serviceFactory = new BillingServiceFactory();

	private Timer retryTimer;

	/**
	 * These flags gate isBillingAvailable, and checkBilling repeats its support checks while they
	 * are unset.
	 */
	protected boolean subsChecked = false;
	protected boolean inAppChecked = false;

	/**
	 * Package-visible so HomeRefreshRunnable can send through it; partnerSubscriptionCheck also
	 * broadcasts its result here.
	 */
	LocalBroadcastManager broadcastManager;

	/**
	 * Registration URLs waiting for a fetch that returns, kept under the transactionToRetry key:
	 * startTransactionCheck adds, TransactionCheckRunnable removes, the retry timer replays.
	 */
	private final PreferenceStringSetHelper retryQueue = new PreferenceStringSetHelper(
			"transactionToRetry", this);

	/**
	 * Sends purchase failure events to the configured events URL, tagged with the app package
	 * name.
	 */
	private final EventTracker eventLogger = new EventTracker(
			AppConfiguration.getInstance().getConfiguration("events-url"),
			PPApplication.getInstance().getAppPackageName());

	/**
	 * Costruttore standard del Servizio
	 */
	public BillingService() {
		// Recording the instance here means a service the system creates is also what getInstance
		// returns.
		BillingService.instance = this;
		broadcastManager = LocalBroadcastManager.getInstance(this);
	}

	/**
	 * Reperimento dell'Istanza del Billing Service.
	 *
	 * @return il Servizio di Billing implementato.
	 */
	public static BillingService getInstance() {
		// First call only: the factory-built instance isn't started by the system, so the
		// application context is attached by hand before binding or the timer need it.
		if (BillingService.instance == null) {
			PPApplication appContext = PPApplication.getInstance();

			instance = serviceFactory.getBillingService(appContext);
			instance.attachBaseContext(appContext);

			instance.bindToMarketService();
			instance.startRetryTimer();
		}

		// Runs on every call, not only on creation; in this class both methods return false and
		// have no other effect.
		instance.isSubsSupported();
		instance.isAvailable("subs");
		return instance;
	}

	/**
	 * Notifies the callback for a market request id if one exists and removes the entry either
	 * way, so a request id completes at most once.
	 */
	private void completeCallback(long requestId, BillingResult result) {
		PurchaseCallback callback = callbacksById.get(requestId);
		if (callback != null) {
			callback.notifyResult(result);
		}
		callbacksById.remove(requestId);
	}

	/**
	 * Verifica il cambiamento dello <i>State</i> della risorsa in acquisto.
	 *
	 * @param isVerified
	 *            se la verifica è stata effettuata con successo oppure no.
	 * @param message
	 *            il messaggio ritornato dal risultato della verifica.
	 */
	protected void onPurchaseStateChanged(boolean isVerified, String message, String productId) {
		// Verified: the redirect is attempted every 500 ms, first after 500 ms, until a
		// RedirectTimerTask run delivers it and cancels this timer.
		if (isVerified) {
			String redirectUrl =
				PPUtilities.replaceParameters(AppConfiguration.getInstance().getConfiguration("billing-inapp-redirect-url"));
			
			// JUnit's assertion throws if the resolved redirect URL is null, which stops here
			// before any timer is created.
			Assert.assertNotNull("BillingService.onPurchaseStateChanged - Billing.InAppRedirectUrl not configured in .plist file", redirectUrl);

			DebugUtils.debugLog("ReaderApp", "BillingService.onPurchaseStateChanged - redirect to " + redirectUrl);
			
			// Send the redirect url repeatedly until it is delivered
			Timer timer = new Timer();
			TimerTask t = new RedirectTimerTask(this, redirectUrl, timer);
			timer.schedule(t, 500, 500);
		} else {
			Log.e("ReaderApp", "Transaction result fail");

			// A null message becomes "Client exception", and angle brackets are stripped before
			// tracking; e.g. "<b>Err</b>" loses "</" to give "<b>Errb>", then "<" and ">" to give
			// "bErrb".
			String errorDescription = message == null ? "Client exception" : message;
			errorDescription = errorDescription.replaceAll("</", "");
			errorDescription = errorDescription.replaceAll("<", "");
			errorDescription = errorDescription.replaceAll(">", "");

			// Track app inapp purchase fail event
			eventLogger.trackEventAsync("record transaction fail", errorDescription, "-1");
			// productId is what FailureRunnable passes, the product id held by its
			// TransactionCheckRunnable.
			AnalyticsManager.getInstance().trackUserAction(productId, errorDescription);

			PPApplication.getInstance().closeLoadingDialog();

			showVerificationError();
		}
	}
	

	@SuppressWarnings("unused")
	private boolean confirmNotification(int startId, String[] notifyIds) {
		return false;
	}

	/**
	 * Ripristina tutte le transazioni acquistate (restore)
	 *
	 * @param serviceUrl
	 * @param postData
	 */
	private void restoreTransactions(String serviceUrl, String postData) {
		// The post runs on its own low-priority thread so the caller doesn't wait on the network;
		// RestoreTransactionRunnable closes the loading dialog when it ends.
		Runnable synchronizingRunnable = new RestoreTransactionRunnable(
				this, serviceUrl, postData);

		Thread thread = new Thread(synchronizingRunnable);
		thread.setPriority(Thread.MIN_PRIORITY);
		thread.start();
	}

	private void recordTransactionNoop(String productId, String transactionId, String receipt) {
		// NOOP: nothing to do
	}
	
	@SuppressWarnings("unused")
	private boolean getPurchaseInformation(int startId, String[] notifyIds) {
		return false;
	}

	// Start the check of the transaction result, adding an entry to retry
	// queue
	private void startTransactionCheck(String registerUrl, String productId) {
		// Queued before the fetch starts, so a check that never returns is picked up again by the
		// retry timer; TransactionCheckRunnable removes the URL once its fetch returns.
		enqueueRetry(registerUrl);

		Runnable checkRunnable = new TransactionCheckRunnable(
				this, registerUrl, productId);

		Thread thread = new Thread(checkRunnable);
		thread.setPriority(Thread.MIN_PRIORITY);
		thread.start();
	}

	/**
	 * Fills {price} and {currency} in the registration URL from a localized price string, tracks
	 * the purchase and starts the check. E.g. if PriceInfo yields integer part 4, decimal part 99
	 * and currency EUR, price becomes "4.99". An empty string skips parsing, and a parse failure
	 * is logged; in both cases the URL's placeholders stay unfilled.
	 */
	final void callRegisterTransaction(String productId, String serviceUrl, String priceStringLocalized) {
		String price = "";
		String currency = "";

		if (!TextUtils.isEmpty(priceStringLocalized)) {
			try {
				PriceInfo info = PriceInfo.parse(priceStringLocalized);
				price = String.format("%s.%s", info.getIntegerPart(), info.getDecimalPart());
				currency = info.getCurrency();

				serviceUrl = PPUtilities.replaceParameter(serviceUrl, "{price}", price, true);
				serviceUrl = PPUtilities.replaceParameter(serviceUrl, "{currency}", currency, true);
			} catch (Exception ex) {
				Log.w("ReaderApp",
						"BillingService.callRegisterTransaction - Exception formatting currency: ", ex);
			}
		}

		AnalyticsManager.getInstance().trackNamedEvent(productId, price, currency);
		AnalyticsManager.getInstance().trackScreenView("purchase");
		startTransactionCheck(serviceUrl, productId);

	}

	/**
	 * Both branches also require all five billing URLs in configuration; a null type is handled
	 * like inapp.
	 */
	private boolean isBillingAvailable(String type) {
		boolean available = false;
		if (type ==null || type.compareTo("inapp")==0) {
			available = areUrlsConfigured() && subsChecked;
		} else {
			available = areUrlsConfigured() && inAppChecked;
		}
		return available ;
	}

	/**
	 * Posts app, device, locale and connection details, plus a salted hash of the device id, as
	 * JSON to the authorization URL and returns the server's authorization flag. A null response,
	 * a missing flag or any exception yields false.
	 */
	private boolean isAuthorizedPublisher(String publicationId, String issueId) {

		try {
			String urlString= AppConfiguration.getInstance().getConfiguration("billing-authorization-url");
			String authorizationUrl = PPUtilities.replaceParameters(urlString);
	
			JSONObject json = new JSONObject();

			PackageInfo packageInfo = PPApplication.getInstance().getPackageInfo2();
			json.put("app_id", packageInfo.packageName);
			json.put("app_version", packageInfo.versionName);
			json.put("os_name", "Android");
			json.put("os_version", android.os.Build.VERSION.RELEASE);
			String devId = PPUtilities.getDeviceId2();
			json.put("dev_id", devId);
			json.put("dev_type", android.os.Build.MODEL);
			json.put("lang", Locale.getDefault().getLanguage());
			String tzString = TimeZone.getDefault().getDisplayName()
					+ " ("
					+ TimeZone.getDefault().getID()
					+ ")";
			json.put("time_zone", tzString);
			json.put("connection_type", PPApplication.getInstance().getConnectionType());
			// Dashes are dropped from the issue id, e.g. "ab-12-cd" is sent as "ab12cd".
			json.put("issueId", issueId.replace("-", ""));
			json.put("publicationId", publicationId);
			String hash = PPUtilities.computeSaltedHash(devId);
			json.put("hash", hash);
			
			String body = json.toString();			
			Log.d("ReaderApp", "PPStoreManager.isAuthorizedPublisher - sending request: " + body);

			String response = PPUtilities.postRequest(authorizationUrl, body);
			if (response != null) {
				JSONObject jsonBody;
				try {
					// A body that isn't valid JSON is parsed once more with every comma removed; a
					// second failure reaches the outer catch and returns false.
					jsonBody = new JSONObject(response);
				} catch (JSONException e) {
					response = response.replace(",", "");
					jsonBody = new JSONObject(response);
				}

				if (jsonBody.getBoolean("authorization")) {
					return true;
				}
			}

			return false;
		} catch (Exception e) {
			Log.e("ReaderApp","PPStoreManager.isAuthorizedPublisher - " + e.getMessage(), e);
		}

		return false;
	}

	private void restorePartnerTransactions(String productId) {

	}

	private void enqueueRetry(String serviceUrl) {
		retryQueue.addString(serviceUrl);
	}

	/**
	 * Returns the helper's result for removing the URL; TransactionCheckRunnable doesn't read it.
	 */
	final boolean consumeRetry(String serviceUrl) {
		return retryQueue.removeString(serviceUrl);
	}

	/**
	 * True only when all five URLs are non-null; an empty string counts as configured.
	 */
	private boolean areUrlsConfigured() {
		AppConfiguration appConfig = AppConfiguration.getInstance();
		String authorizationUrl = appConfig.getConfiguration("billing-authorization-url");
		String paywallUrl = appConfig.getConfiguration("billing-paywall-url");
		String transactionUrl = appConfig.getConfiguration("billing-inapp-transactions-url");
		String redirectUrl = appConfig.getConfiguration("billing-inapp-redirect-url");
		String restoreTransactionsUrl = appConfig.getConfiguration("billing-restore-transactions-url");

		return (authorizationUrl != null
				&& paywallUrl != null
				&& transactionUrl != null
				&& redirectUrl != null
				&& restoreTransactionsUrl != null);
	}

	/**
	 * Binds to the Play Store billing service with auto-create; connection events arrive in
	 * onServiceConnected and onServiceDisconnected below. A refused bind or any exception is
	 * logged and returns false.
	 */
	private boolean bindToMarketService() {
		try {
			Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
			intent.setPackage("com.android.vending");
			Intent serviceIntent = PPUtilities.resolveServiceIntent(this, intent);

			if (bindService(serviceIntent, this, Context.BIND_AUTO_CREATE)) {
				return true;
			} else {
				Log.e("ReaderApp",	"BillingService.bindToMarketBillingService - could not bind to service.");
			}
		} catch (SecurityException e) {
			Log.e("ReaderApp",	"BillingService.bindToMarketBillingService - security exception: " + e);
		} catch (Exception e) {
			Log.e("ReaderApp",	"BillingService.bindToMarketBillingService - exception: " + e);
		}

		return false;
	}

	private void startRetryTimer() {
		retryTimer = new Timer();
		// First run immediately, then every 30000 ms (30 seconds), on the timer's own thread.
		retryTimer.schedule(new RetryTimerTask(this), 0,
				30000L);

	}

	/**
	 * Replays every queued registration URL. The product id is read back from the URL's
	 * appStoreProductId query parameter and is null when the URL has none. Each replay adds its
	 * URL again before fetching, so a URL whose earlier check hasn't returned can be started again
	 * on the next tick.
	 */
	final void retryPendingTransactions() {
		for (String serviceUrl : retryQueue.getStrings()) {
			Log.d("ReaderApp",	"BillingService.retryToStoreTransactionsOnServer() - Retry to register transaction: "	+ serviceUrl);

			Uri uri = Uri.parse(serviceUrl);
			String productId = uri.getQueryParameter("appStoreProductId");

			startTransactionCheck(serviceUrl, productId);
		}
	}

	/**
	 * The alert uses whatever activity PPApplication reports as current as its context.
	 */
	private void showVerificationError() {
		Activity activity = PPApplication.getCurrentActivity();

		PPUtilities.showAlertMessage(
				(Context) activity, R.string.error_purchase_verification, R.string.exitButtonText);
	}
	
	
	public void onActivityResult(int requestCode, int responseCode, Intent data) {
	   
	}	
	/**
	 * Each support check reruns only while its flag is unset and all billing URLs are configured.
	 */
	public void checkBilling(Activity activity) {
		if (!subsChecked &&  areUrlsConfigured()) {
			isSubsSupported();
		}
		if (!inAppChecked && areUrlsConfigured()) {
			isAvailable("subs");
		}
	}
	
	/**
	 * Notifica subito alla callback che il prodotto è disponibile.
	 *
	 * @param productId id del prodotto di cui notificare la callback.
	 * @param callback  la Callback da notificare.
	 */
	public void notifyCallback(String productId, BillingCallback callback) {
		// Here the callback is told the product is available straight away, so a RecordingCallback
		// registers without a price.
		callback.onAvailable();
	}
	
	/**
	 * With partner billing nothing is recorded. Otherwise the transactions URL gets the user id
	 * and the product, transaction and receipt values. If a non-empty price is stored for the
	 * product, registration starts at once; otherwise a RecordingCallback is notified and
	 * registers, in this class immediately and with no price.
	 */
	public void recordTransaction(String productId, String transactionId, String receipt) {
		boolean usePartnerBilling = Boolean.parseBoolean(AppConfiguration.getInstance().getConfigurationWithDefault(
				"billing-usercsbilling", "false"));
		
		if (usePartnerBilling) {
			recordTransactionNoop(productId,transactionId,receipt);
		} else {
			String urlString = AppConfiguration.getInstance().getConfiguration("billing-inapp-transactions-url");
			Log.i("ReaderApp", "Billing in app transaction url: " + urlString );
			if (urlString == null) {
				Log.e("ReaderApp",
						"BillingService.onPurchaseStateChangedRecordTransaction - Billing.InAppTransactionsUrl not configured in .plist file");
				showVerificationError();
			}
			
			urlString = PPUtilities.addUserIdParameter(urlString, PPApplication.getInstance());
			String transactionUrl = PPUtilities.replaceParameter(urlString, "{appStoreProductId}", productId, true);
			transactionUrl = PPUtilities.replaceParameter(transactionUrl, "{appStoreTransactionId}", transactionId, true);
			transactionUrl = PPUtilities.replaceParameter(transactionUrl, "{appStoreReceipt}", receipt, true);
					
			// Price previously stored with the product id as key, if any; empty means the callback
			// path is taken.
			String trackedPriceString = PPApplication.getInstance().getPreferenceOrDefault(productId);
			transactionUrl = PPUtilities.replaceParameters(transactionUrl);
			
			//Se trackedvalue è valido chiama subito l'api altrimenti notifica il callback per prendere il valore del prezzo
			if (!TextUtils.isEmpty(trackedPriceString))
				callRegisterTransaction(productId, transactionUrl, trackedPriceString);
			else
				notifyCallback(productId, new RecordingCallback(this, transactionUrl, productId));
		}
	}
	public boolean isAvailable(String type) {
		// NOOP
		return false;
	}
	/**
	 * Starts from true, so a missing authorization URL or no network authorizes. A cached positive
	 * answer skips the remote call; e.g. publication p1 and issue i2 use the key authorized/p1/i2.
	 * Only positive answers are stored, so a denial is asked again next time. Any exception
	 * returns false.
	 */
	public boolean isAuthorized(String publicationId, String issueId) {
		try {
			boolean isAuthorized = true;
			AppConfiguration appConfig = AppConfiguration.getInstance();
			String authorizationUrl = appConfig.getConfiguration("billing-authorization-url");

			if (authorizationUrl != null && PPApplication.getInstance()
					.isNetworkConnected()) {

				SharedPreferences sharedPreferences = PPApplication.getInstance()
						.getSharedPreferences("Ralsavia", Context.MODE_PRIVATE);

				String num = String.format("authorized/%s/%s", publicationId, issueId);

				if (!sharedPreferences.getBoolean(num, false)) {

					boolean usePublisherBilling = Boolean.parseBoolean(appConfig.getConfigurationWithDefault(
							"billing-userepubblicabilling", "false"));
					boolean usePartnerBilling = Boolean.parseBoolean(appConfig.getConfigurationWithDefault(
							"billing-usercsbilling", "false"));

					// Publisher billing wins when both flags are true; otherwise the default path
					// fetches JSON from the templated URL and reads isauthorized, with a null
					// response meaning not authorized.
					if (usePublisherBilling) {
						isAuthorized = isAuthorizedPublisher(publicationId, issueId);
					} else if (usePartnerBilling) {
						isAuthorized = hasPartnerSubscription(true);
					} else {
						authorizationUrl = PPUtilities.replaceParameter(authorizationUrl,
								"{publicationId}", publicationId, true);
						authorizationUrl = PPUtilities.replaceParameter(authorizationUrl,
								"{issueId}", issueId, true);

						authorizationUrl = PPUtilities.replaceParameters(authorizationUrl);

						String xmlResponse = PPUtilities.fetchUrlContent(authorizationUrl);
						if (xmlResponse != null) {
							JSONObject json = new JSONObject(xmlResponse);

							isAuthorized = json.getBoolean("isauthorized");
						} else {
							isAuthorized = false;
						}
					}

					if (isAuthorized) {
						SharedPreferences.Editor editor = sharedPreferences.edit();
						editor.putBoolean(num, true);
						editor.commit();
					}
				}
			}

			return isAuthorized;
		} catch (Exception e) {
			Log.e("ReaderApp",
					"PPStoreManager.isAuthorized - " + e.getMessage(), e);
		}

		return false;
	}
	
	public boolean shouldCheckPartner(boolean action) {

		return false;
	}
	
	/**
	 * Check if subscriptions are supported from Google Play. 
	 * 
	 * @return true if can use auto renewable subscription purchases
	 */
	@Deprecated
	public boolean isSubsSupported() {
		return false;
	}
	
	/**
	 * Product ids containing autorenewable in any letter case, e.g. Monthly_AutoRenewable, are
	 * checked as subs, others as inapp. When that billing type isn't available, a non-cancelable
	 * dialog offers to open the market URL. result is never changed, so false is returned in every
	 * case.
	 */
	public boolean showBillingNotSupported(String productId) {
		boolean result = false;
		String type = "inapp";
		if (productId.toLowerCase().contains("autorenewable") )
			type = "subs";
		
		if (! isBillingAvailable(type)) {
			
			String marketUrl = PPUtilities.replaceParameters(getString(R.string.appMarketUrl));
			String message = PPUtilities.replaceParameters(getString(R.string.billingNotSupportedMessage));
	
			Activity activity = PPApplication.getCurrentActivity();
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setMessage(message).setCancelable(false)
					.setPositiveButton(R.string.billingNotSupportedAction,
							new BillingNotSupportedListener(this, marketUrl));
	
			AlertDialog dialog = builder.create();
			dialog.show();
		}

		return result;
	}
	
	/**
	 * Reads the cached partner status, a JSON string with hasSubscription and lastCheck. When
	 * checkRemote is set and the network is up, a remote check replaces it if the cache is from
	 * another day or shows no subscription; otherwise the cached flag is returned. A missing or
	 * invalid cache leaves hasSubscription false, which forces the remote check when that is
	 * allowed.
	 */
	public boolean hasPartnerSubscription(boolean checkRemote) {

		boolean needsControl = false;

		SharedPreferences sharedPreferences = getSharedPreferences("Ralsavia", MODE_PRIVATE);
		String subscriptionStatus = sharedPreferences.getString("rcsSubscriptionCheck", "");

		boolean hasSubscription = false;

		try {
			JSONObject json = new JSONObject(subscriptionStatus);
			String date = json.getString("lastCheck");

			hasSubscription = json.getBoolean("hasSubscription");

			if (!PPUtilities.isToday(date)) {
				needsControl = true;
			}
		}
		catch (JSONException ex) {
			DebugUtils.debugLog("ReaderApp",
					"Partner Authorization status not present or not valid");
		}

		if (checkRemote && (needsControl || !hasSubscription) && PPApplication.getInstance().isNetworkConnected()) {
			return partnerSubscriptionCheck();
		}

		return hasSubscription;
	}
	
	  /**
     * Unbinds from the MarketBillingService.
     */
    public void unbindMarketService() {
        // unbindService throws IllegalArgumentException when this connection isn't registered;
        // that case is ignored.
        try {
        	unbindService(this);
        } catch (IllegalArgumentException e) {
            // This might happen if the service was disconnected
        }
    }
    
	/**
	 * With partner billing this defers to restorePartnerTransactions, which does nothing here.
	 * Otherwise the product id is URL-encoded into a receipts form field and posted to the restore
	 * URL in the background.
	 */
	public void restorePurchases(String productId) {
		boolean usePartnerBilling = Boolean.parseBoolean(AppConfiguration.getInstance().getConfigurationWithDefault("billing-usercsbilling", "false"));
		if (usePartnerBilling) {
			restorePartnerTransactions(productId);
		} else {
			String urlString = AppConfiguration.getInstance().getConfiguration(
				"billing-restore-transactions-url");
			
			DebugUtils.debugLog("ReaderApp", String.format("Restoring transaction url: %s \n Receipt: %s",urlString,productId));
			
			urlString = PPUtilities.replaceParameters(urlString);
	
			String postData = "receipts=" + PPUtilities.urlEncode(productId);
	
			restoreTransactions(urlString, postData);
		}
	}
	
	public void schedulePartnerCheck() {
		PPApplication.post(new PartnerCheckRunnable(this));
	}

	/**
	 * No authorization URL means subscribed. With partner billing on and the network up, an
	 * installed partner app is required and its id fills {rcsAppId}. Any subscription tag in the
	 * XML response counts as subscribed; the flag and time replace the cached status, and the raw
	 * response is written to Billing/billing.json, or that file is deleted. Every path that
	 * doesn't throw ends by broadcasting the result locally.
	 */
	public boolean partnerSubscriptionCheck() {

		boolean hasSubscriptions = false;

		AppConfiguration appConfig = AppConfiguration.getInstance();

		String authorizationUrl = "";
		authorizationUrl = appConfig.getConfiguration("billing-authorization-url");

		boolean usePartnerBilling = appConfig
				.getBoolean("billing-usercsbilling");

		if (TextUtils.isEmpty(authorizationUrl)) {
			// if the url is not set, we give the authorization
			hasSubscriptions = true;
		} else if (!TextUtils.isEmpty(authorizationUrl) && usePartnerBilling && PPApplication
					.getInstance().isNetworkConnected()) {
			// Without a logged-in user, the device id fills {userId}.
			if (PPApplication.getInstance().getCurrentUser() == null) {
				// user not logged in
				authorizationUrl = PPUtilities.replaceParameter(authorizationUrl,
						"{userId}", PPUtilities.getDeviceId2(), true);
			}

			// controllo prima se l'app partner è installata
			PartnerAppChecker appChecker = new PartnerAppChecker(this);
			String partnerAppId = appChecker.getInstalledAppId();

			if (!TextUtils.isEmpty(partnerAppId)) {
				// la stringa non è vuota, significa che l'app partner è installata
				authorizationUrl = PPUtilities.replaceParameter(authorizationUrl, "{rcsAppId}", partnerAppId, true);

				authorizationUrl = PPUtilities.replaceParameters(authorizationUrl);

				String xmlResponse = "";
				try {
					xmlResponse = PPUtilities.fetchUrlContent(authorizationUrl);
				} catch (IOException e) {
					e.printStackTrace();
				}

				SharedPreferences sharedPreferences = getSharedPreferences("Ralsavia", MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPreferences.edit();

				// The old status is removed first, so an empty response or a parse error commits
				// with no cached status, and the next hasPartnerSubscription call with checkRemote
				// goes remote again.
				editor.remove("rcsSubscriptionCheck");

				if (!TextUtils.isEmpty(xmlResponse)) {
					try {
						int eventType = -1;

						XmlPullParser parser = Xml.newPullParser();
						parser.setInput(new ByteArrayInputStream(xmlResponse.getBytes("UTF-8")), null);

						eventType = parser.getEventType();

						int subscriptionList = 0;

						// Start and end tags named subscription are both counted; only whether the
						// count is above zero matters.
						while (eventType != XmlPullParser.END_DOCUMENT) {
							String name = parser.getName();

							if (!TextUtils.isEmpty(name)) {
								if (name.equalsIgnoreCase("subscription")) {
									subscriptionList++;
								}
							}
							eventType = parser.next();
						}

						if (subscriptionList > 0) {

							hasSubscriptions = true;
						}

						JSONObject json = new JSONObject();
						json.put("hasSubscription", hasSubscriptions);
						json.put("lastCheck", Calendar.getInstance(Locale.US).getTime());

						editor.putString("rcsSubscriptionCheck", json.toString());

						FileHelper fileHelper = new FileHelper(
								PPApplication.getInstance());

						if (hasSubscriptions) {
							fileHelper.writeStringToFile(xmlResponse, "Billing",
									"billing.json");
						} else {
							fileHelper.deleteRecursively(fileHelper.getFileInDir(
									"Billing", "billing.json").getAbsolutePath());
						}
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} catch (XmlPullParserException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}

				} else {
					hasSubscriptions = false;
				}

				editor.commit();
			} else {
				// No partner app installed: an error alert is posted, the cache is left as it was
				// and the broadcast below reports false.
				PPApplication.post(new ServerErrorRunnable(this));
			}
		}

		Intent intent = new Intent("RCS_SUBSCRIPTION_CHECK");
		intent.putExtra("it.rcs.gazzettadigitaledition.hasRCSSubscriptions", hasSubscriptions);
		broadcastManager.sendBroadcast(intent);

		Log.d("ReaderApp", "BillingService.partnerSubscriptionCheck - Intent Sent: " + hasSubscriptions);

		return hasSubscriptions;
	}
	
	public void refreshHome() {
		PPApplication.post(new HomeRefreshRunnable(this));
	}
	
	public void refreshPartner() {
		schedulePartnerCheck();
	}
	//------------------------------------------------------------
	//  Implementation of ServiceConnection
	//------------------------------------------------------------

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// On connection this only calls shouldCheckPartner, which returns false here and does
		// nothing else.
		this.shouldCheckPartner(true);
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		Log.w("ReaderApp",
				"BillingService.onServiceDisconnected - billing service disconnected");
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means nothing can bind to this service; other code reaches it through
		// getInstance.
		return null;
	}


	@Override
	public void onStart(Intent intent, int startId) {
		// Dispatches on the intent action. For RESPONSE_CODE, a missing request_id defaults to -1
		// and a missing response_code to RESULT_ERROR's ordinal before the callback completes. Any
		// exception, such as from a null intent, is logged and swallowed.
		try {
			String action = intent.getAction();
			if ("com.example.dungeons.CONFIRM_NOTIFICATION".equals(action)) {
				String[] notifyIds = intent.getStringArrayExtra("notification_id");
				confirmNotification(startId, notifyIds);
			} else if ("com.example.dungeons.GET_PURCHASE_INFORMATION".equals(action)) {
				String notifyId = intent.getStringExtra("notification_id");
				getPurchaseInformation(startId, new String[]{ notifyId });
			} else if ("com.android.vending.billing.PURCHASE_STATE_CHANGED".equals(action)) {
				String signedData = intent.getStringExtra("inapp_signed_data");
				String signature = intent.getStringExtra("inapp_signature");
			} else if ("com.android.vending.billing.RESPONSE_CODE".equals(action)) {
				long requestId = intent.getLongExtra("request_id", -1);
				int responseCodeIndex = intent.getIntExtra("response_code", BillingResult.RESULT_ERROR.ordinal());
				completeCallback(requestId,  BillingResult.fromIndex(responseCodeIndex));
			}
		} catch (Exception e) {
			Log.e("ReaderApp", "BillingService.onStart", e);
		}
	}

}
