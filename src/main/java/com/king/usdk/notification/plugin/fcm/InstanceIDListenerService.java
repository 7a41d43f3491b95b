/*
 * Firebase calls this when the instance ID token changes; a non-null, non-empty token is passed to
 * native code through NotificationPluginFcm.onDeviceIdRegistered.
 */
package com.king.usdk.notification.plugin.fcm;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class InstanceIDListenerService extends FirebaseInstanceIdService {

    private static final String TAG = InstanceIDListenerService.class.getSimpleName();

    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Logging.logInfo(TAG, "Refreshed token: " + refreshedToken);
        try {
            if (refreshedToken != null && !refreshedToken.isEmpty()) {
                NotificationPluginFcm.onDeviceIdRegistered(refreshedToken);
            }
        } catch (UnsatisfiedLinkError e) {

        }
    }
}
