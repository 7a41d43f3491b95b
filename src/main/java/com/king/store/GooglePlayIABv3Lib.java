/*
 * Connects native store code to Google Play in-app billing through an IabHelper. Native code calls
 * the request methods. Each one moves onto the activity's UI thread and passes the request to the
 * helper. The helper's completion listeners map the billing response to a result code and add a
 * Runnable to a concurrent queue. Those Runnables call the matching native callbacks only when
 * native code calls update(), so results arrive on whichever thread polls. The constructor adds an
 * activity-result listener, registers a PURCHASES_UPDATED broadcast receiver and starts helper
 * setup, and destroy() removes, unregisters and disposes those three.
 */
package com.king.store;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.king.core.activityhelper.ActivityHelper;
import com.king.jnihelpers.UsedByNativeCode;
import com.king.logging.Logging;
import com.king.store.billingutil.IabHelper;
import com.king.store.billingutil.IabResult;
import com.king.store.billingutil.Purchase;
import com.king.store.billingutil.SkuDetails;

import java.util.Arrays;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONException;

@UsedByNativeCode
public class GooglePlayIABv3Lib {
	// Static
	public static final String	TAG = GooglePlayIABv3Lib.class.getName();

	// Members
	@UsedByNativeCode
	private long 						mStoreAndroidObject 	= 0;

	/**
	 * Taken from ActivityHelper in the constructor and used for UI-thread hops, receiver
	 * registration and launching purchase flows, so an activity must be available when the object
	 * is built.
	 */
	private Activity 					mMainActivity;

	/**
	 * Handed unchanged to the IabHelper constructor in startBillingHelper().
	 */
	private String 						mBase64PublicKey;

	/**
	 * Null after destroy(). Every request method checks it and only logs an error when it is null.
	 */
	private IabHelper 					mHelper;

	// Handling multithread callbacks
	private Queue<Runnable> 			mMainThreadCallbacks;

	// Request codes
	private static final int 			REQUEST_CODE = 20001;

	/**
	 * Registered in the constructor, then unregistered and cleared in destroy().
	 */
	private IabBroadcastReceiver 		mPurchasesUpdatedReceiver;

	/**
	 * Kept so that destroy() can remove the same instance the constructor added.
	 */
	private ActivityHelper.ActivityResultListener mActivityResultListener;

	// Constructor
	@UsedByNativeCode
	public GooglePlayIABv3Lib(long storeAndroidObject, String base64PublicKey) {
		// Only stored here. The annotation marks it for native access, and no Java code in this
		// class reads it.
		mStoreAndroidObject = storeAndroidObject;

		mBase64PublicKey = base64PublicKey;

		// Setup main thread callback stuff
		mMainThreadCallbacks = new ConcurrentLinkedQueue<Runnable>();

		// Setup activity support stuff
		ActivityHelper activityHelper = ActivityHelper.getInstance();
		mMainActivity = activityHelper.getActivity();
		
		// Only results that carry REQUEST_CODE reach the helper, and every purchase flow in this
		// class is launched with that code. Results for other requests are logged and dropped.
		mActivityResultListener = new ActivityHelper.ActivityResultListener() {

			@Override
			public void onActivityResult(int requestCode, int resultCode, Intent data) {
				Logging.logInfo(TAG, "GooglePlayIABv3Lib onGameActivityResult(" + requestCode + "," + resultCode + "," + data);

				// Pass on the activity result to the helper for handling
				if (mHelper != null && requestCode == REQUEST_CODE) {
					mHelper.handleActivityResult(requestCode, resultCode, data);
                }
			}
		};
		activityHelper.addActivityResultListener(mActivityResultListener);

		// Listen for purchase updates
		mPurchasesUpdatedReceiver = new IabBroadcastReceiver(mPurchasesUpdatedListener);
		IntentFilter filter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
		// Any PURCHASES_UPDATED broadcast reaching the activity's context ends up as an
		// onPurchasesUpdated() call, queued through mPurchasesUpdatedListener.
		mMainActivity.registerReceiver(mPurchasesUpdatedReceiver, filter);		
		
		// Runs last because the setup callback adds to mMainThreadCallbacks, which must already
		// exist.
		startBillingHelper();
	}

    // Maps helper responses to the result codes passed to native code
    private static int getResultCode( IabResult result ) {
        int resultCode;
        // Responses 0 through 8 pass through unchanged, the helper's user-cancel code becomes 1,
        // and anything else becomes 6. For example, 7 stays 7, while 12 or any other helper code
        // besides cancel becomes 6.
        if( result.getResponse() >= 0 && result.getResponse() <= 8 ) {
            resultCode = result.getResponse();
        } else if( result.getResponse() == IabHelper.IABHELPER_USER_CANCELLED ) {
            resultCode = 1;
        } else {
            resultCode = 6;
        }

        return resultCode;
    }

	private void startBillingHelper() {
		// The constructor is the only caller, so each instance creates a single helper.
		mHelper = new IabHelper(mMainActivity, mBase64PublicKey);
        mHelper.enableDebugLogging(true, TAG);
        // Setup finishes asynchronously. Native code receives both the mapped code and the raw
        // response, so it can tell apart helper codes that getResultCode folds into 6.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
                final int resultCode = getResultCode( result );
				final int response = result.getResponse();
                Logging.logInfo( TAG, "Iab setup finished. " + result.isSuccess() + ": " + response );

                mMainThreadCallbacks.add( new Runnable() {
                    @Override
                    public void run() {
                        onSetupFinished( resultCode, response );
                    }
                } );
			}
		});
	}

    @UsedByNativeCode
    public void update() {
        Runnable callback;
        // Polls until the queue is empty, so a Runnable added by another thread while draining
        // also runs in this call. Callbacks reach native code in queue order, on the caller's
        // thread.
        while( (callback = mMainThreadCallbacks.poll()) != null ) {
            callback.run();
        }
    }
	
	@UsedByNativeCode
	public void querySkuDetails(final String[] skus) {
        // The result comes back later through mQuerySkuDetailsFinishedListener and the next
        // update().
        mMainActivity.runOnUiThread( new Runnable() {
            @Override
            public void run() {
                Logging.logInfo(TAG, "GooglePlayIABv3Lib querySkuDetails(" + skus.length + ")");
                if( mHelper != null ) {
                    // Arrays.asList wraps the caller's array rather than copying it.
                    mHelper.querySkuDetailsAsync(Arrays.asList(skus), mQuerySkuDetailsFinishedListener);
                } else {
                    Logging.logError( TAG, "GooglePlayIABv3Lib querySkuDetails mHelper == null" );
                }
            }
        });
	}
	
	@UsedByNativeCode
	public void queryPurchases() {
        mMainActivity.runOnUiThread( new Runnable() {
            @Override
            public void run() {
                if( mHelper != null ) {
                    mHelper.queryPurchasesAsync(mQueryPurchasesFinishedListener);
                } else {
                    Logging.logError( TAG, "GooglePlayIABv3Lib queryPurchasesAsync mHelper == null" );
                }
            }
        });
	}	
	
	@UsedByNativeCode
	public void consume(final String jsonPurchaseInfo, final String signature) {
        mMainActivity.runOnUiThread( new Runnable() {
            @Override
            public void run() {
                try {
                    if( mHelper != null ) {
                        // The product type is fixed to in-app here. A JSON error from parsing the
                        // purchase info is caught below, and parsing only happens when a helper
                        // exists.
                        Purchase purchase = new Purchase("inapp", jsonPurchaseInfo, signature);
                        mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                    } else {
                        Logging.logError( TAG, "GooglePlayIABv3Lib consume mHelper == null" );
                    }
                } catch( JSONException e ) {
                    Logging.logException( "Error parsing json purchase info", e );
                    // Reports code 6 with a null purchase, so native code still receives a
                    // completion for this consume.
                    mMainThreadCallbacks.add( new Runnable() {
                        @Override
                        public void run() {
                            onConsumeFinished( 6, null );
                        }
                    } );
                }
            }
        });
	}

	public void purchase(final String sku, final String verifyString) {
        mMainActivity.runOnUiThread( new Runnable() {
            @Override
            public void run() {
                if( mHelper != null ) {
                    // Using REQUEST_CODE lets the activity-result listener forward the flow's
                    // outcome back to the helper.
                    mHelper.launchPurchaseFlow( mMainActivity, sku, REQUEST_CODE, mPurchaseFinishedListener, verifyString );
                } else {
                    Logging.logError( TAG, "GooglePlayIABv3Lib purchase mHelper == null" );
                }
            }
        });
	}
	
	/**
	 * Removes the activity-result listener and unregisters the receiver before disposing the
	 * helper, so no new results or update broadcasts are queued afterwards. Runnables already
	 * queued stay until the next update().
	 */
	public void destroy() {
		ActivityHelper.getInstance().removeActivityResultListener(mActivityResultListener);
		mMainActivity.unregisterReceiver(mPurchasesUpdatedReceiver);
		mPurchasesUpdatedReceiver = null;
		
        if( mHelper != null ) {
            mHelper.dispose();
            // Clearing the field makes later request methods log an error instead of reaching the
            // disposed helper.
            mHelper = null;
        }
    }

    private IabHelper.QuerySkuDetailsFinishedListener mQuerySkuDetailsFinishedListener = new IabHelper.QuerySkuDetailsFinishedListener() {
    	@Override
		public void onQuerySkuDetailsFinished(IabResult result, List<SkuDetails> skuList) {
            Logging.logInfo( TAG, "onQuerySkuDetailsFinished(" + result.getResponse() + ", " + (skuList != null ? skuList.size() : "") + ")");
    		final int resultCode = getResultCode( result );
            // Native code receives either an array of the returned details or null when the helper
            // supplied no list.
            final SkuDetails[] skuDetails = skuList != null ? skuList.toArray(new SkuDetails[0]) : null;
            
    		mMainThreadCallbacks.add(new Runnable() {
                @Override
                public void run() {
            		GooglePlayIABv3Lib.this.onQuerySkuDetailsFinished( resultCode, skuDetails );    
                }
            });
    	}
    };

    /**
     * Field initialisers run before the constructor body, so this listener already exists when the
     * constructor wraps it in the receiver.
     */
    private IabBroadcastReceiver.IabBroadcastListener mPurchasesUpdatedListener = new IabBroadcastReceiver.IabBroadcastListener() {
		@Override
		public void receivedBroadcast() {
			Logging.logInfo( TAG, "IabBroadcastListener.receivedBroadcast" );
			// The queued callback carries no data, only the fact that a purchases-updated
			// broadcast arrived.
			mMainThreadCallbacks.add(new Runnable() {
                @Override
                public void run() {
            		onPurchasesUpdated();    
                }
            });
		}
	};
    
    private IabHelper.QueryPurchasesFinishedListener mQueryPurchasesFinishedListener = new IabHelper.QueryPurchasesFinishedListener() {
    	@Override
		public void onQueryPurchasesFinished(IabResult result, List<Purchase> inventory) {
            Logging.logInfo( TAG, "onQueryInventoryFinished(" + result.getResponse() + ", " + (inventory != null ? inventory.size() : "") + ")");
    		final int resultCode = getResultCode( result );
            // As with SKU details, a null list from the helper reaches native code as a null
            // array.
            final Purchase[] purchases = inventory != null ? inventory.toArray(new Purchase[0]) : null;
            
    		mMainThreadCallbacks.add(new Runnable() {
                @Override
                public void run() {
            		GooglePlayIABv3Lib.this.onQueryPurchasesFinished( resultCode, purchases );    
                }
            });
    	}
    };
    
    private IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
		public void onIabPurchaseFinished(IabResult result, Purchase info) {
            Logging.logInfo( TAG, "onIabPurchaseFinished(" + result.getResponse() + ", ...)" );
            final int resultCode = getResultCode( result );

            // The helper's Purchase is passed on as is, next to the mapped code.
            mMainThreadCallbacks.add(new Runnable() {
                @Override
                public void run() {
                    onPurchaseFinished( resultCode, info );                    
                }
            });
        }
    };
    
    private IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		
    	@Override
		public void onConsumeFinished(Purchase info, IabResult result) {
            Logging.logInfo( TAG, "onConsumeFinished(..., " + result.getResponse() + ")");
    		final int resultCode = getResultCode( result );
            
    		// Passes the consumed Purchase from the helper along with the mapped result.
    		mMainThreadCallbacks.add(new Runnable() {
				@Override
				public void run() {
					GooglePlayIABv3Lib.this.onConsumeFinished( resultCode, info );
                }
            });
    	}
    };
    
    /**
     * Implemented in native code. Each is invoked only from a Runnable drained by update().
     */
    private native void onSetupFinished( int result, int response );
    private native void onQuerySkuDetailsFinished( int result, SkuDetails[] skuInfo );
    private native void onPurchasesUpdated();
    private native void onPurchaseFinished( int result, Purchase info );
    private native void onQueryPurchasesFinished( int result, Purchase[] orders );
    private native void onConsumeFinished( int result, Purchase info );

	/**
	 * Receiver that is notified if any Google Play purchases have been updated.
	 */
	private static class IabBroadcastReceiver extends BroadcastReceiver {

		public interface IabBroadcastListener {

			void receivedBroadcast();
		}

		/**
		 * The class is static, so it reaches the outer instance only through this listener.
		 */
		private final IabBroadcastListener mListener;

		/**
		 * Constructor.
		 *
		 * @param listener The listener, which will be notified on incoming broadcasts.
		 */
		public IabBroadcastReceiver(IabBroadcastListener listener) {
			mListener = listener;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// A null listener makes incoming broadcasts do nothing.
			if (mListener != null) {
				mListener.receivedBroadcast();
			}
		}
	}

}
