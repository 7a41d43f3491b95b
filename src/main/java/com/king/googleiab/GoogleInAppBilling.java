/*
 * Wraps the in-app billing service binding and passes each billing result to native code through
 * the static native callbacks at the end of the class. connect binds the service, and the
 * connection callback later stores the service proxy in mService. Each query reads mService on the
 * main thread, then makes its blocking service call on a new worker thread. purchase stays on the
 * main thread because it launches the buy flow from the activity, and its final result comes back
 * through the static onActivityResult, which the host activity must forward. Response bundles and
 * intents are normalized so RESPONSE_CODE is an int before native code sees them.
 */
package com.king.googleiab;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;

public class GoogleInAppBilling {
	
	private static final String TAG = "KUP:(GoogleInAppBilling.java)";

	/**
	 * The buy flow is started with this request code, and onActivityResult ignores results that
	 * carry any other code.
	 */
	private final static int REQUEST_CODE = 32749;
	private final static String RESPONSE_CODE = "RESPONSE_CODE";
	private final static String ITEM_ID_LIST = "ITEM_ID_LIST";
	private final static String DETAILS_LIST = "DETAILS_LIST";

	/**
	 * Codes this class puts into bundles itself: 2 when no service is bound, and 5 when
	 * getSkuDetails ran no batch at all, which happens only for an empty sku list.
	 */
	private final static int RESULT_SERVICE_UNAVAILABLE = 2;
	private final static int RESULT_DEVELOPER_ERROR = 5;

	private Activity mActivity;
	/**
	 * Null until onServiceConnected runs some time after connect, and set back to null by
	 * disconnect or by a lost connection.
	 */
	private IInAppBillingService mService;
	private final ServiceConnection mServiceConnection;

	public GoogleInAppBilling(Activity activity) {
		mActivity = activity;

		mServiceConnection = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {
				mService = null;
				Log.i(TAG, "onServiceDisconnected");
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				// Calls on this proxy block until the service answers, which is why the query
				// methods make them on worker threads.
				mService = IInAppBillingService.Stub.asInterface(service);
				Log.i(TAG, "onServiceConnected");
			}
		};
	}

	// handle getting Google in app billing details
	void getSkuDetails(final int apiVersion, final String packageName,
			final String itemType, final ArrayList<String> skuList,
			final long ref) {

		// The connection callbacks also run on the main thread, so reading mService here cannot
		// race their writes.
		runOnMainThread(new Runnable() {
			@Override
			public void run() {
				// read mService on the main thread and hand the reference
				// to the worker thread
				final IInAppBillingService service = getService();

				runOnWorkerThread(new Runnable() {
					@Override
					public void run() {

						Exception exception = null;

						if (service != null) {
							Bundle skuDetails = null;

							int batchSize = 20;
							// Ceiling division: 45 skus give 45/20 = 2 plus 1 for the remainder,
							// so 3 batches. An empty list gives 0 batches and falls through to the
							// code-5 bundle below.
							int numBatches = skuList.size() / batchSize
									+ (skuList.size() % batchSize == 0 ? 0 : 1);

							for (int batchIndex = 0; batchIndex < numBatches; batchIndex++) {
								// * Repeatedly using sub-skulists of the main skulist
								// * This way we are always within getSkuDetails
								// limits
								// of 20
								int batchStart = batchIndex * batchSize;
								// For the last of those 3 batches, batchStart is 40 and batchStop
								// is min(45 - 40, 20) + 40 = 45, so subList never runs past the
								// end of the list.
								int batchStop = Math.min(skuList.size()
										- batchStart, batchSize)
										+ batchStart;
								try {
									final ArrayList<String> subSkuList = new ArrayList<String>(
											skuList.subList(batchStart,
													batchStop));

									Bundle query = new Bundle();
									query.putStringArrayList(ITEM_ID_LIST,
											subSkuList);
									Bundle details = service.getSkuDetails(
											apiVersion, packageName, itemType,
											query);
									// A null answer or an oddly typed RESPONSE_CODE throws here
									// and is handled by the catch below.
									details = RepairBundle(details);

									// The first batch's bundle becomes the accumulator whatever
									// its code, so a failing first batch is reported with its own
									// code and contents.
									if (null == skuDetails) {
										// * No previous details list (keep the
										// List)
										skuDetails = details;
									}
									// A non-zero code ends the loop. If earlier batches succeeded,
									// skuDetails still holds the first bundle's OK code and the
									// details merged so far.
									if (details
											.getInt(RESPONSE_CODE) != 0) {
										break;
									} else if (batchIndex > 0) {
										// * Current BILLING_RESPONSE_RESULT_OK
										// * and more than one batch: Add to
										// existing
										skuDetails.getStringArrayList(
												DETAILS_LIST).addAll(
												details.getStringArrayList(DETAILS_LIST));
									}

								} catch (Exception e) {
									// An exception on the first batch leaves skuDetails null, so
									// the exception is reported. On a later batch, the details
									// merged from earlier batches are reported instead and the
									// exception is not passed on.
									exception = e;
									break;
								}
							}
							// Exactly one onGetSkuDetails call is made per request, and it carries
							// the caller's ref back.
							if (skuDetails != null)
								onGetSkuDetails(null, skuDetails, ref);
							else if (exception != null)
								onGetSkuDetails(exception, null, ref);
							else {
								Bundle details = new Bundle();
								details.putInt(RESPONSE_CODE,
										RESULT_DEVELOPER_ERROR);
								onGetSkuDetails(null, details, ref);
							}

						} else {
							Bundle details = new Bundle();
							details.putInt(RESPONSE_CODE,
									RESULT_SERVICE_UNAVAILABLE);
							onGetSkuDetails(null, details, ref);
						}
					}
				});
			}
		});
	}

	/**
	 * Failures before the buy flow starts are reported at once through onPurchaseResult with
	 * result code 0. A started flow is reported later through onActivityResult.
	 */
	void purchase(final int apiVersion, final String packageName,
			final String sku, final String type, final String developerPayload) {
		runOnMainThread(new Runnable() {
			@Override
			public void run() {
				IInAppBillingService service = getService();

				if (service == null) {
					// handle immediately
					Intent result = new Intent();
					result.putExtra(RESPONSE_CODE, RESULT_SERVICE_UNAVAILABLE);
					onPurchaseResult(null, 0, result);
				} else {
					try {
						Bundle buyIntentBundle = service.getBuyIntent(
								apiVersion, packageName, sku, type,
								developerPayload);
						buyIntentBundle = RepairBundle(buyIntentBundle);

						int responseCode = buyIntentBundle.getInt(RESPONSE_CODE);
						if (responseCode != 0) {

							// handle immediately
							Intent result = new Intent();
							result.putExtra(RESPONSE_CODE, responseCode);
							onPurchaseResult(null, 0, result);
						} else {

							PendingIntent buyIntent = buyIntentBundle
									.getParcelable("BUY_INTENT");
							// The empty fill-in Intent and zero flags add nothing to the sender's
							// intent, and the outcome arrives in the activity's onActivityResult
							// tagged with REQUEST_CODE.
							getActivity().startIntentSenderForResult(
									buyIntent.getIntentSender(),
									REQUEST_CODE, new Intent(),
									0, 0, 0);
						}

					} catch (Exception e) {
						// Also catches a missing BUY_INTENT, since the null PendingIntent throws
						// when getIntentSender is called on it.
						onPurchaseResult(e, 0, null);
					}
				}
			}
		});
	}

	/**
	 * Reports the service's own response code, 2 when unbound, or 0 together with the exception
	 * when the call throws.
	 */
	void consumePurchase(final int apiVersion, final String packageName,
			final String purchaseToken, final long ref) {

		runOnMainThread(new Runnable() {
			@Override
			public void run() {
				final IInAppBillingService service = getService();

				runOnWorkerThread(new Runnable() {
					@Override
					public void run() {

						if (service == null) {
							onConsumePurchase(null,
									RESULT_SERVICE_UNAVAILABLE, ref);
							
						} else {
							try {
								int consumeResponse = service.consumePurchase(
										apiVersion, packageName, purchaseToken);
								onConsumePurchase(null, consumeResponse, ref);
								
							} catch (Exception e) {
								onConsumePurchase(e, 0, ref);
							}
						}
					}
				});
			}
		});
	}

	// get the list of items owned by the user
	void getPurchases(final int apiVersion, final String packageName,
			final String itemType, final String continuationToken,
			final long ref) {

		runOnMainThread(new Runnable() {
			@Override
			public void run() {
				final IInAppBillingService service = getService();

				runOnWorkerThread(new Runnable() {
					@Override
					public void run() {

						if (service == null) {

							Bundle bundle = new Bundle();
							bundle.putInt(RESPONSE_CODE,
									RESULT_SERVICE_UNAVAILABLE);
							onGetPurchases(null, bundle, ref);

						} else {

							try {
								// An empty token is sent as null to request the first page. A null
								// token throws here and is reported as the exception.
								String token = continuationToken.isEmpty() ? null
										: continuationToken;
								Bundle purchases = service.getPurchases(apiVersion, packageName, itemType, token);
								purchases = RepairBundle(purchases);
								onGetPurchases(null, purchases, ref);

							} catch (Exception e) {
								onGetPurchases(e, null, ref);
							}
						}
					}
				});
			}
		});
	}

	/**
	 * Binding completes later, so a true return only means the request was accepted, and requests
	 * answer code 2 until onServiceConnected has run.
	 */
	boolean connect() {
		Intent intent = new Intent(
				"com.android.vending.billing.InAppBillingService.BIND");
		intent.setPackage("com.android.vending");

		Context context = getContext();

		if (context != null) {
			boolean didBind = context.bindService(intent, mServiceConnection,
					Context.BIND_AUTO_CREATE);
			if (!didBind) {
				Log.e(TAG, "service binding failed");
			}
			return didBind;

		} else {
			Log.w(TAG, "context is null, cannot bind to service");
			return false;
		}
	}

	void disconnect() {
		Context context = getContext();
		if (context != null) {
			context.unbindService(mServiceConnection);
		} else {
			Log.w(TAG, "context is null, will not un-bind service");
		}
		// Cleared here because an explicit unbind does not trigger onServiceDisconnected.
		mService = null;
	}

	void dispose() {
	}

	/**
	 * Always posts to the main looper's queue, so the runnable runs later even when the caller is
	 * already on the main thread.
	 */
	private void runOnMainThread(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	/**
	 * Each request gets its own thread, and nothing orders concurrent requests against one
	 * another.
	 */
	private void runOnWorkerThread(Runnable runnable) {
		new Thread(runnable).start();
	}

	// purchase result callback, forwarded from the activity
	public static void onActivityResult(int requestCode, int resultCode,	Intent data) {

		// Static so the host activity can forward results without a reference to this instance. A
		// null data or a missing extras bundle throws and is reported as the exception with the
		// activity's result code.
		if (requestCode == REQUEST_CODE) {
			try {
				Intent intent = RepairIntent((Intent) data.clone());
				onPurchaseResult(null, resultCode, intent);

			} catch (Exception e) {
				onPurchaseResult(e, resultCode, null);
			}
		}
	}

	private IInAppBillingService getService() {
		if (mService == null)
			Log.w(TAG, "mService is null, billing service unavailable");
		return mService;
	}

	private Activity getActivity() {
		if (mActivity == null)
			Log.e(TAG, "mActivity is null");
		return mActivity;
	}

	private Context getContext() {
		Context context = null;
		if (getActivity() != null)
			context = getActivity().getApplicationContext();
		if (context == null)
			Log.e(TAG, "context is null");
		return context;
	}

	/**
	 * A missing code counts as 0 (OK), and a Long is narrowed, so 7L becomes int 7. Any other type
	 * throws, and the callers report that exception.
	 */
	private static Bundle RepairBundle(Bundle bundle) throws Exception {

		Object bundleCode = bundle.get(RESPONSE_CODE);
		if (bundleCode == null) {
			bundle.putInt(RESPONSE_CODE, 0); // RESULT_OK

		} else if (bundleCode instanceof Long) {
			bundle.putInt(RESPONSE_CODE, (int) (long) (Long) bundleCode);

		} else if (bundleCode instanceof Integer) {
			// already the expected type

		} else {
			throw new Exception("Unexpected type for "+ RESPONSE_CODE +" in bundle: "+ bundleCode.getClass().getName());
		}
		return bundle;
	}

	/**
	 * Applies the same rule as RepairBundle to the intent's extras, writing the fixed code back
	 * onto the intent with putExtra.
	 */
	private static Intent RepairIntent(Intent intent) throws Exception {
		Bundle extras = intent.getExtras();
		Object intentCode = extras.get(RESPONSE_CODE);

		if (intentCode == null) {
			intent.putExtra(RESPONSE_CODE, 0); // RESULT_OK

		} else if (intentCode instanceof Long) {
			intent.putExtra(RESPONSE_CODE, (int) (long) (Long) intentCode);

		} else if (intentCode instanceof Integer) {
			// already the expected type

		} else {
			throw new Exception("Unexpected type for "+ RESPONSE_CODE +" in intent: "+ intentCode.getClass().getName());
		}
		return intent;
	}

	// native callbacks invoked from this class
	private static native void onGetPurchases(Exception inException, Bundle inPurchases, long inRef);
	/**
	 * Implemented in native code, these are called from worker threads, the main thread or
	 * onActivityResult, depending on the request.
	 */
	private static native void onGetSkuDetails(Exception inException, Bundle inDetails, long ref);
	private static native void onPurchaseResult(Exception inException, int inResultCode, Intent inData);
	private static native void onConsumePurchase(Exception inException, int inConsumeResponse, long inRef);
}
