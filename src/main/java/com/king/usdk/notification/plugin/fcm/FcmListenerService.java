/*
 * Takes each incoming FCM data message, copies its string key/value pairs into a Bundle, tags the
 * Bundle with a fresh notification id from PushIntentUtils, and passes it to
 * PushIntentUtils.SendMessage.
 */
package com.king.usdk.notification.plugin.fcm;

import android.os.Bundle;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.king.usdk.notification.NotificationSchedulerKeys;
import com.king.usdk.notification.PushIntentUtils;

import java.util.Map;

public class FcmListenerService extends FirebaseMessagingService {
    private static final String TAG = FcmListenerService.class.getSimpleName();



    @Override
    public void onMessageReceived(RemoteMessage message){
        Logging.logInfo(TAG, "onMessageReceived " + message.getData().get(NotificationSchedulerKeys.KEY_MESSAGE.toString()));
        Bundle data = new Bundle();

        Map<String, String> dataMap = message.getData();
        for (String key : dataMap.keySet()) {
            data.putString(key, dataMap.get(key));
        }
        // The id is written after the copy loop, so it replaces any payload entry that uses the
        // same key.
        data.putInt(NotificationSchedulerKeys.KEY_ID.toString(), PushIntentUtils.getNextNotifId(this));
        PushIntentUtils.SendMessage(data, this);
    }
}
