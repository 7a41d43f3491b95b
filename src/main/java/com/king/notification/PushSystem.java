/*
 * Java side of the push system, created and driven from native code. It checks Google Play
 * services availability, initializes Firebase and reports the current FCM token back through
 * PushNotificationSystem. It also exposes whether the user allows notifications via Notifier.
 */
package com.king.notification;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.king.jnihelpers.UsedByNativeCode;
import com.king.logging.Logging;
import com.king.notification.fcm.FcmLifeCycleHelper;
import com.king.sdk.core.KsdkCoreActivityHelper;

@UsedByNativeCode
public class PushSystem {
	private final static String TAG = "PushSystem";

	/**
	 * Taken from the core activity helper when the instance is built, so an activity must already
	 * be set before native code constructs this.
	 */
	private Context mContext = KsdkCoreActivityHelper.getInstance().getActivity();
	private Notifier mNotifier;

	/**
	 * Static, so the lifecycle helper is created once and shared by every PushSystem instance.
	 */
	private static FcmLifeCycleHelper mLifeCycleHelper;

	@UsedByNativeCode
	PushSystem() {

		mNotifier = new Notifier();

		if (mLifeCycleHelper == null) {
			mLifeCycleHelper = new FcmLifeCycleHelper();
		} else {
			Logging.logInfo(TAG, "FcmLifeCycleHelper already created");
		}

	}

	@UsedByNativeCode
	public void initialize(String senderId) {
		if (isSupported()) {
			FirebaseApp.initializeApp(mContext);
			// The token can be null or empty before Firebase has issued one; it is only reported
			// to native code when it is non-empty.
			String refreshedToken = FirebaseInstanceId.getInstance().getToken();
			Logging.logInfo(TAG, "Refreshed token: " + refreshedToken);
			if (refreshedToken != null && !refreshedToken.isEmpty()) {
				PushNotificationSystem.onDeviceIdRegistered(refreshedToken);
			}
		}
	}

	@UsedByNativeCode
	public boolean isSupported() {
		int result = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(mContext);
		return (result == ConnectionResult.SUCCESS);
	}

	@UsedByNativeCode
	public boolean areNotificationsEnabled() {
		return mNotifier.areNotificationsEnabled();
	}
}
