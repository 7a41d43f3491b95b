/*
 * Connects native store code to Google Play billing through an IabHelper, supporting both in-app
 * products and subscriptions. Native requests are moved onto the activity's UI thread and handed
 * to the helper. The helper's completion listeners map each response to a result code and queue a
 * Runnable that calls the matching native callback. Nothing reaches native code until it calls
 * update(), which drains that queue on its own thread. Purchases choose a subscription or in-app
 * flow from a type string, and only in-app purchases are actually consumed. Other types are
 * reported back as consumed at once.
 */
package com.king.storemodule;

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
	 * Obtained from ActivityHelper in the constructor. Used for UI-thread hops, the broadcast
	 * receiver and purchase flows.
	 */
	private Activity 					mMainActivity;

	/**
	 * Forwarded unchanged to the IabHelper constructor in startBillingHelper().
	 */
	private String 						mBase64PublicKey;

	/**
	 * Set by startBillingHelper() and cleared by destroy(). Request methods only log an error
	 * while it is null.
	 */
	private IabHelper 					mHelper;

	// Handling multithread callbacks
	private Queue<Runnable> 			mMainThreadCallbacks;

	// Request codes
	private static final int 			REQUEST_CODE = 20001;

	/**
	 * Registered on the activity in the constructor, then unregistered and cleared in destroy().
	 */
	private IabBroadcastReceiver 		mPurchasesUpdatedReceiver;

	/**
	 * Retained so destroy() removes exactly the listener the constructor added.
	 */
	private ActivityHelper.ActivityResultListener mActivityResultListener;

	// Constructor
	@UsedByNativeCode
	public GooglePlayIABv3Lib(long storeAndroidObject, String base64PublicKey) {
		// Only stored. It is marked for native access and is never read by Java code in this
		// class.
		mStoreAndroidObject = storeAndroidObject;

		mBase64PublicKey = base64PublicKey;

		// Setup main thread callback stuff
		mMainThreadCallbacks = new ConcurrentLinkedQueue<Runnable>();

		// Setup activity support stuff
		ActivityHelper activityHelper = ActivityHelper.getInstance();
		mMainActivity = activityHelper.getActivity();
		
		// Only results tagged with REQUEST_CODE are forwarded, and both purchase flows in this
		// class are launched with that code.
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
		// Broadcasts delivered here become onPurchasesUpdated() calls on the next update(), via
		// mPurchasesUpdatedListener.
		mMainActivity.registerReceiver(mPurchasesUpdatedReceiver, filter);		
		
		// Called after the queue is created, because the setup callback adds to it.
		startBillingHelper();
	}

    // Maps helper responses to the result codes passed to native code
    private static int getResultCode( IabResult result ) {
        int resultCode;
        // Maps the response for native code. 0 to 8 are kept, the user-cancel code becomes 1 and
        // all others become 6. For example, 3 stays 3, while an unlisted code such as 20 becomes
        // 6.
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
		mHelper = new IabHelper(mMainActivity, mBase64PublicKey);
        mHelper.enableDebugLogging(true, TAG);
        // Native code gets both the mapped code and the raw response, which keeps helper-specific
        // codes distinguishable even though the mapping folds them into 6.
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
        // Runs queued callbacks until poll() returns null, including any queued mid-drain, in the
        // order they were added.
        while( (callback = mMainThreadCallbacks.poll()) != null ) {
            callback.run();
        }
    }
	
	@UsedByNativeCode
	public void querySkuDetails(final String[] skus) {
        mMainActivity.runOnUiThread( new Runnable() {
            @Override
            public void run() {
                Logging.logInfo(TAG, "GooglePlayIABv3Lib querySkuDetails(" + skus.length + ")");
                if( mHelper != null ) {
                    // The SKU array is wrapped, not copied, and the outcome arrives through
                    // mQuerySkuDetailsFinishedListener.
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
                    Logging.logError( TAG, "GooglePlayIABv3Lib queryPurchases mHelper == null" );
                }
            }
        });
	}	
	
	@UsedByNativeCode
	public void consume(final String jsonPurchaseInfo, final String signature, final String type) {
        mMainActivity.runOnUiThread( new Runnable() {
            @Override
            public void run() {
                try {
                    // Parsed before the helper check, so malformed JSON reports code 6 even when
                    // no helper exists.
                    final Purchase purchase = new Purchase(type, jsonPurchaseInfo, signature);
                    // Only in-app purchases go to the helper for consumption.
                    if( type.equals("inapp") ) {
                        if( mHelper != null ) {
                            mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                        } else {
                            Logging.logError( TAG, "GooglePlayIABv3Lib consume mHelper == null" );
                        }
                    }
                    else {
                        // Non-in-app types, such as subscriptions, are not sent to the helper.
                        // Native code immediately gets code 0 along with the parsed purchase.
                        mMainThreadCallbacks.add( new Runnable() {
                            @Override
                            public void run() {
                                onConsumeFinished( 0, purchase );
                            }
                        } );
                    }
                } catch( JSONException e ) {
                    Logging.logException( "Error parsing json purchase info", e );
                    // Gives native code a completion with code 6 and no purchase, so a parse error
                    // does not leave the consume unanswered.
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

	public void purchase(final String sku, final String type, final String verifyString) {
        mMainActivity.runOnUiThread( new Runnable() {
            @Override
            public void run() {
                if( mHelper != null ) {
                    // "subs" selects the subscription flow. Any other type string falls through to
                    // the in-app flow.
                    if( type.equals("subs") ) {
                        mHelper.launchSubscriptionPurchaseFlow(mMainActivity, sku, REQUEST_CODE, mPurchaseFinishedListener, verifyString);
                    }
                    else {
                        mHelper.launchPurchaseFlow( mMainActivity, sku, REQUEST_CODE, mPurchaseFinishedListener, verifyString );
                    }
                } else {
                    Logging.logError( TAG, "GooglePlayIABv3Lib purchase mHelper == null" );
                }
            }
        });
	}
	
	/**
	 * Removes the result listener and unregisters the receiver before disposing the helper, so
	 * nothing new is queued afterwards. Runnables already queued stay until the next update().
	 */
	public void destroy() {
		ActivityHelper.getInstance().removeActivityResultListener(mActivityResultListener);
		mMainActivity.unregisterReceiver(mPurchasesUpdatedReceiver);
		mPurchasesUpdatedReceiver = null;
		
        if( mHelper != null ) {
            mHelper.dispose();
            // With the field cleared, later request methods log an error instead of calling the
            // disposed helper.
            mHelper = null;
        }
    }

    private IabHelper.QuerySkuDetailsFinishedListener mQuerySkuDetailsFinishedListener = new IabHelper.QuerySkuDetailsFinishedListener() {
    	@Override
		public void onQuerySkuDetailsFinished(IabResult result, List<SkuDetails> skuList) {
            Logging.logInfo( TAG, "onQuerySkuDetailsFinished(" + result.getResponse() + ", " + (skuList != null ? skuList.size() : "") + ")");
    		final int resultCode = getResultCode( result );
            // A null list from the helper reaches native code as a null array. Otherwise native
            // code receives the list's elements as an array.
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
     * This field initialiser runs before the constructor body, so the listener is ready when the
     * constructor builds the receiver.
     */
    private IabBroadcastReceiver.IabBroadcastListener mPurchasesUpdatedListener = new IabBroadcastReceiver.IabBroadcastListener() {
		@Override
		public void receivedBroadcast() {
			Logging.logInfo( TAG, "IabBroadcastListener.receivedBroadcast" );
			// Only a notification is queued, since the broadcast's contents are not passed on.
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
            // Null inventory becomes a null array for native code.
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

            mMainThreadCallbacks.add(new Runnable() {
                @Override
                public void run() {
                    // Forwards the helper's Purchase unchanged together with the mapped code.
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
            
    		mMainThreadCallbacks.add(new Runnable() {
				@Override
				public void run() {
					// This path covers in-app consumes only. Other types are answered directly in
					// consume().
					GooglePlayIABv3Lib.this.onConsumeFinished( resultCode, info );
                }
            });
    	}
    };

    /**
     * Native implementations. Each is called only from Runnables run by update().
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
		 * The receiver is a static class, so its only link to the outer object is this listener.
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
			// Without a listener, broadcasts are ignored.
			if (mListener != null) {
				mListener.receivedBroadcast();
			}
		}
	}

}
