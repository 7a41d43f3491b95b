/*
 * Wraps the Play billing service at API version 3, reached through its AIDL interface. startSetup
 * must run first: when the service connects and reports in-app billing as supported, mService
 * holds it and mSubscriptionsSupported records the subs answer. The query and consume methods copy
 * mService, then run on a new thread, where queryItemTypes runs the query for inapp and, where
 * supported, for subs. launchPurchaseFlow stores the request code, item type and listener until
 * handleActivityResult gets the matching result. dispose unbinds and clears the service and any
 * pending purchase listener.
 */
package com.king.store.billingutil;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;
import com.king.logging.Logging;

import org.json.JSONException;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * Talks to the Play billing service. Every request ends in exactly one listener call, also when
 * the helper is not set up; queries and consumes answer from a worker thread. Purchases are
 * reported only when the store's signature of them verifies with the app's public key.
 */
public class IabHelper {
	/**
	 * Codes 0 and 3 are Play response values; the negative codes are the helper's own, carried in
	 * IabResult alongside the store's codes.
	 */
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
	public static final int IABHELPER_BAD_RESPONSE = -1002;
	public static final int IABHELPER_VERIFICATION_FAILED = -1003;
	public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
	public static final int IABHELPER_USER_CANCELLED = -1005;
	public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
	public static final int IABHELPER_NOT_SET_UP = -1008;

	/**
	 * Passed as the API version on every call to the billing service.
	 */
	private static final int API_VERSION = 3;
	/**
	 * getSkuDetails is sent at most this many product ids per call; 45 ids become calls of 20, 20
	 * and 5.
	 */
	private static final int SKU_BATCH_SIZE = 20;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QuerySkuDetailsFinishedListener {
		void onQuerySkuDetailsFinished(IabResult result, List<SkuDetails> skuList);
	}

	public interface QueryPurchasesFinishedListener {
		void onQueryPurchasesFinished(IabResult result, List<Purchase> inventory);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase info, IabResult result);
	}

	private final Context mContext;
	private final String mBase64PublicKey;
	private boolean mDebugLogging;
	private String mDebugTag = "IabHelper";
	private ServiceConnection mServiceConnection;
	/**
	 * Volatile because the setup callback writes these fields and worker threads read them;
	 * mService is null until setup succeeds, and again after a disconnect or dispose.
	 */
	private volatile IInAppBillingService mService;
	private volatile boolean mSubscriptionsSupported;

	/**
	 * State of the one pending purchase, written by launchPurchaseFlow and read by
	 * handleActivityResult; a new launch overwrites the previous one.
	 */
	private int mRequestCode;
	private String mPurchasingItemType;
	private OnIabPurchaseFinishedListener mPurchaseListener;

	public IabHelper(Context context, String base64PublicKey) {
		mContext = context.getApplicationContext();
		mBase64PublicKey = base64PublicKey;
	}

	public void enableDebugLogging(boolean enable, String tag) {
		mDebugLogging = enable;
		mDebugTag = tag;
	}

	private void logDebug(String message) {
		if (mDebugLogging)
			Logging.logInfo(mDebugTag, message);
	}

	/**
	 * Binds the billing service and reports whether in-app billing is supported.
	 */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		mServiceConnection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder binder) {
				IInAppBillingService service = IInAppBillingService.Stub.asInterface(binder);
				// Billing counts as unavailable unless the service answers, so a null binder
				// reports code 3.
				int response = BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE;
				try {
					if (service != null) {
						response = service.isBillingSupported(API_VERSION, mContext.getPackageName(), "inapp");
						// Subscription support is checked separately; any non-OK answer leaves
						// subs out of every later query.
						mSubscriptionsSupported = service.isBillingSupported(API_VERSION, mContext.getPackageName(), "subs") == BILLING_RESPONSE_RESULT_OK;
					}
				} catch (RemoteException e) {
					response = IABHELPER_REMOTE_EXCEPTION;
				}
				// Only an OK in-app answer keeps the service, so after an answer of 3 every
				// request reports IABHELPER_NOT_SET_UP.
				mService = response == BILLING_RESPONSE_RESULT_OK ? service : null;
				logDebug("Setup finished: " + response);
				listener.onIabSetupFinished(new IabResult(response));
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				// Requests after a disconnect report not set up, but the binding itself stays
				// until dispose unbinds it.
				mService = null;
			}
		};
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		// Setting the package makes the intent explicit, which bindService requires on current
		// Android, and resolves it to the Play Store's billing service.
		intent.setPackage("com.android.vending");
		// A failed bind drops the connection, so dispose won't try to unbind it, and the listener
		// hears BILLING_UNAVAILABLE at once on the calling thread.
		if (!mContext.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE)) {
			mServiceConnection = null;
			listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE));
		}
	}

	public void dispose() {
		logDebug("Disposing");
		if (mServiceConnection != null)
			mContext.unbindService(mServiceConnection);
		// Nulling the connection lets dispose be called again without unbinding twice.
		mServiceConnection = null;
		mService = null;
		// With the listener cleared, a purchase result that arrives later makes
		// handleActivityResult return false.
		mPurchaseListener = null;
	}

	/**
	 * The response code of a store answer: missing means OK, and a Long is read as an int.
	 */
	private static int getResponseCode(Bundle bundle) {
		// Examples: a Long 7 gives 7, an absent key or a null bundle gives 0, and a String value
		// gives -1002.
		Object code = bundle == null ? null : bundle.get("RESPONSE_CODE");
		if (code == null)
			return BILLING_RESPONSE_RESULT_OK;
		if (code instanceof Number)
			return ((Number) code).intValue();
		return IABHELPER_BAD_RESPONSE;
	}

	private static void runInBackground(Runnable runnable) {
		// Each call starts its own thread, so the listeners run off the main thread and concurrent
		// requests run in parallel.
		new Thread(runnable, "IabHelper").start();
	}

	private int querySkuDetails(IInAppBillingService service, String itemType, List<String> skus, List<SkuDetails> out)
			throws RemoteException, JSONException {
		// Stops at the first batch whose answer is not OK; items from earlier batches stay in out,
		// but the caller passes null instead of the list on failure.
		for (int start = 0; start < skus.size(); start += SKU_BATCH_SIZE) {
			Bundle query = new Bundle();
			query.putStringArrayList("ITEM_ID_LIST",
					new ArrayList<>(skus.subList(start, Math.min(skus.size(), start + SKU_BATCH_SIZE))));
			Bundle details = service.getSkuDetails(API_VERSION, mContext.getPackageName(), itemType, query);
			int response = getResponseCode(details);
			if (response != BILLING_RESPONSE_RESULT_OK)
				return response;
			List<String> list = details.getStringArrayList("DETAILS_LIST");
			// An OK answer without DETAILS_LIST counts as a bad response.
			if (list == null)
				return IABHELPER_BAD_RESPONSE;
			// A JSON error in any entry throws out to queryItemTypes, which reports it as
			// IABHELPER_BAD_RESPONSE.
			for (String json : list)
				out.add(new SkuDetails(itemType, json));
		}
		return BILLING_RESPONSE_RESULT_OK;
	}

	/**
	 * Lists the in-app products, and the subscriptions where the store has them; a failure comes
	 * with a null list.
	 */
	public void querySkuDetailsAsync(final List<String> skus, final QuerySkuDetailsFinishedListener listener) {
		// Copied on the calling thread so the worker uses one service for the whole query; a null
		// copy makes the result IABHELPER_NOT_SET_UP without any store call.
		final IInAppBillingService service = mService;
		runInBackground(new Runnable() {
			@Override
			public void run() {
				List<SkuDetails> details = new ArrayList<>();
				IabResult result = queryItemTypes(service, "Sku details", details, new ItemQuery<SkuDetails>() {
					@Override
					public int query(IInAppBillingService service, String itemType, List<SkuDetails> out)
							throws RemoteException, JSONException {
						return querySkuDetails(service, itemType, skus, out);
					}
				});
				listener.onQuerySkuDetailsFinished(result, result.isSuccess() ? details : null);
			}
		});
	}

	/**
	 * One query for one item type: it appends to the shared list and returns a response code.
	 */
	private interface ItemQuery<T> {
		int query(IInAppBillingService service, String itemType, List<T> out) throws RemoteException, JSONException;
	}

	/**
	 * Runs the query for in-app items, then for subscriptions where the store has them.
	 */
	private <T> IabResult queryItemTypes(IInAppBillingService service, String name, List<T> out, ItemQuery<T> query) {
		// Starts as NOT_SET_UP so that a null service reports it; subs runs only after inapp
		// returns OK, and both append to the same list.
		int response = IABHELPER_NOT_SET_UP;
		try {
			if (service != null) {
				response = query.query(service, "inapp", out);
				if (response == BILLING_RESPONSE_RESULT_OK && mSubscriptionsSupported)
					response = query.query(service, "subs", out);
			}
		} catch (RemoteException e) {
			response = IABHELPER_REMOTE_EXCEPTION;
		} catch (JSONException e) {
			response = IABHELPER_BAD_RESPONSE;
		}
		logDebug(name + ": " + response);
		return new IabResult(response);
	}

	private int queryPurchases(IInAppBillingService service, String itemType, List<Purchase> out)
			throws RemoteException, JSONException {
		// Pages through the owned purchases: each answer may carry a continuation token, and the
		// loop asks again with it until the token is null or empty.
		String continuationToken = null;
		do {
			Bundle owned = service.getPurchases(API_VERSION, mContext.getPackageName(), itemType, continuationToken);
			int response = getResponseCode(owned);
			if (response != BILLING_RESPONSE_RESULT_OK)
				return response;
			List<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
			List<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
			if (data == null || signatures == null)
				return IABHELPER_BAD_RESPONSE;
			// Each data entry is paired by index with its signature; an entry that fails
			// verification is logged and dropped, and the query still succeeds.
			for (int i = 0; i < data.size(); i++) {
				if (verifyPurchase(data.get(i), signatures.get(i)))
					out.add(new Purchase(itemType, data.get(i), signatures.get(i)));
				else
					Logging.logWarning(mDebugTag, "Purchase signature does not verify, skipped");
			}
			continuationToken = owned.getString("INAPP_CONTINUATION_TOKEN");
		} while (continuationToken != null && !continuationToken.isEmpty());
		return BILLING_RESPONSE_RESULT_OK;
	}

	/**
	 * Lists the purchases the user owns whose signatures verify; a failure comes with a null list.
	 */
	public void queryPurchasesAsync(final QueryPurchasesFinishedListener listener) {
		final IInAppBillingService service = mService;
		runInBackground(new Runnable() {
			@Override
			public void run() {
				List<Purchase> purchases = new ArrayList<>();
				IabResult result = queryItemTypes(service, "Purchases", purchases, new ItemQuery<Purchase>() {
					@Override
					public int query(IInAppBillingService service, String itemType, List<Purchase> out)
							throws RemoteException, JSONException {
						return queryPurchases(service, itemType, out);
					}
				});
				listener.onQueryPurchasesFinished(result, result.isSuccess() ? purchases : null);
			}
		});
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		// Consumes with the purchase's token on a worker thread; the store's code reaches the
		// listener unchanged, or NOT_SET_UP when the copied service is null.
		final IInAppBillingService service = mService;
		runInBackground(new Runnable() {
			@Override
			public void run() {
				int response = IABHELPER_NOT_SET_UP;
				try {
					if (service != null)
						response = service.consumePurchase(API_VERSION, mContext.getPackageName(), purchase.getToken());
				} catch (RemoteException e) {
					response = IABHELPER_REMOTE_EXCEPTION;
				}
				logDebug("Consume " + purchase.getSku() + ": " + response);
				listener.onConsumeFinished(purchase, new IabResult(response));
			}
		});
	}

	public void launchPurchaseFlow(Activity activity, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
		// Uses item type inapp; the subscription variant below uses subs.
		launchPurchaseFlow(activity, sku, "inapp", requestCode, listener, extraData);
	}

	public void launchSubscriptionPurchaseFlow(Activity activity, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
		launchPurchaseFlow(activity, sku, "subs", requestCode, listener, extraData);
	}

	/**
	 * Starts the store's purchase screen for a result with the request code; the result goes to
	 * handleActivityResult.
	 */
	private void launchPurchaseFlow(Activity activity, String sku, String itemType, int requestCode,
									OnIabPurchaseFinishedListener listener, String extraData) {
		IInAppBillingService service = mService;
		int response = IABHELPER_NOT_SET_UP;
		try {
			if (service != null) {
				Bundle buyIntent = service.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, itemType, extraData);
				response = getResponseCode(buyIntent);
				// The purchase state is stored before the store screen starts, so
				// handleActivityResult can match the request code and tag the purchase with its
				// type; after this return only that method calls the listener.
				if (response == BILLING_RESPONSE_RESULT_OK) {
					PendingIntent pendingIntent = buyIntent.getParcelable("BUY_INTENT");
					mRequestCode = requestCode;
					mPurchasingItemType = itemType;
					mPurchaseListener = listener;
					// An empty fill-in intent and zero flags send the PendingIntent as the store
					// built it.
					activity.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
					return;
				}
			}
		} catch (RemoteException e) {
			response = IABHELPER_REMOTE_EXCEPTION;
		} catch (IntentSender.SendIntentException e) {
			// Clears the listener stored above, so a later result with this request code is not
			// taken for this purchase.
			mPurchaseListener = null;
			response = IABHELPER_SEND_INTENT_FAILED;
		}
		logDebug("Purchase of " + sku + " not started: " + response);
		// Reached on every path that did not open the store screen, including a non-OK
		// getBuyIntent code, always with a null purchase.
		listener.onIabPurchaseFinished(new IabResult(response), null);
	}

	/**
	 * Ends the purchase flow that the request code started; other results are not the helper's.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// The listener is read once and cleared before reporting, so each launched flow ends in at
		// most one callback.
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		if (requestCode != mRequestCode || listener == null)
			return false;
		mPurchaseListener = null;

		int response;
		Purchase purchase = null;
		// A cancel becomes USER_CANCELLED, any other non-OK result or a missing intent becomes
		// UNKNOWN_PURCHASE_RESPONSE, and an OK result is judged by the store's code in the extras.
		if (resultCode == Activity.RESULT_CANCELED) {
			response = IABHELPER_USER_CANCELLED;
		} else if (resultCode != Activity.RESULT_OK || data == null) {
			response = IABHELPER_UNKNOWN_PURCHASE_RESPONSE;
		} else {
			response = getResponseCode(data.getExtras());
			String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
			String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
			// Example: code 0 with both strings and a valid signature gives a Purchase; code 0
			// without a signature gives -1002; a store code of 7 passes through with no purchase.
			if (response == BILLING_RESPONSE_RESULT_OK) {
				if (purchaseData == null || signature == null) {
					response = IABHELPER_BAD_RESPONSE;
				} else if (!verifyPurchase(purchaseData, signature)) {
					response = IABHELPER_VERIFICATION_FAILED;
				} else {
					try {
						// Uses the item type stored at launch.
						purchase = new Purchase(mPurchasingItemType, purchaseData, signature);
					} catch (JSONException e) {
						response = IABHELPER_BAD_RESPONSE;
					}
				}
			}
		}
		logDebug("Purchase finished: " + response);
		listener.onIabPurchaseFinished(new IabResult(response), purchase);
		return true;
	}

	/**
	 * True only when the signature is the store's SHA1withRSA signature of the data under the app's
	 * base64 X.509 public key.
	 */
	private boolean verifyPurchase(String signedData, String signature) {
		try {
			// The key is parsed again on every call; any exception, from bad base64 to a malformed
			// key or signature, makes the result false.
			PublicKey key = KeyFactory.getInstance("RSA")
					.generatePublic(new X509EncodedKeySpec(Base64.decode(mBase64PublicKey, Base64.DEFAULT)));
			Signature verifier = Signature.getInstance("SHA1withRSA");
			verifier.initVerify(key);
			// The signature covers the UTF-8 bytes of the JSON exactly as received, so the
			// original text must be kept as it came.
			verifier.update(signedData.getBytes(StandardCharsets.UTF_8));
			return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (Exception e) {
			return false;
		}
	}
}
