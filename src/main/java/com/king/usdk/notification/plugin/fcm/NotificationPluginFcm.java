/*
 * Java side of a native push-notification bridge that initialises Firebase for the given activity,
 * checks Google Play Services availability and hands the current FCM token to native code.
 * enableNotification needs both isPushNotificationSupported and the FirebaseApp set up by the
 * constructor. A token can also reach native code later through InstanceIDListenerService.
 */
package com.king.usdk.notification.plugin.fcm;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.king.jnihelpers.UsedByNativeCode;

public class NotificationPluginFcm {
    private final static String TAG = NotificationPluginFcm.class.getSimpleName();

    private Context context;
    private FirebaseApp firebaseApp;

    public NotificationPluginFcm(Activity activity) {
        context = activity;
        // initializeApp returns null when default Firebase options cannot be loaded, which
        // enableNotification checks.
        firebaseApp = FirebaseApp.initializeApp(context);
    }

    static public native void onDeviceIdRegistered(String deviceId);

    @UsedByNativeCode
    public boolean enableNotification() {
        if (!isPushNotificationSupported()) {
            return false;
        }
        if (firebaseApp == null) {
            return false;
        }


        // A token that is not ready yet is skipped here but the method still returns true;
        // onTokenRefresh sends it later.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        if (refreshedToken != null && !refreshedToken.isEmpty()) {
            Logging.logInfo(TAG, "Refreshed token: " + refreshedToken);
            onDeviceIdRegistered(refreshedToken);
        }
        return true;
    }

    @UsedByNativeCode
    public boolean isPushNotificationSupported() {
        GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
        // Checking isGooglePlayServicesAvailable always the first step to calling a GMS API.
        if (availability.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS)
            return true;
        return false;
    }

    @UsedByNativeCode
    public boolean isPushNotificationsEnabled() {
        // Checks only that a token exists, not Play Services.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        return (refreshedToken != null && !refreshedToken.isEmpty());
    }
}
