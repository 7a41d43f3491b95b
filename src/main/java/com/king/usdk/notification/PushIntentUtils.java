/*
 * Handles push messages in two stages. SendMessage turns an incoming message bundle into
 * NotificationData, shows a system notification only when the message allows it and the app is not
 * in the foreground, and always queues a PROCESS entry in NotificationCache. handlePush later
 * reads the extras of a notification intent and queues a CLICK or DISCARDED entry. Separately,
 * getNextNotifId hands out wrapping ids persisted in the default shared preferences, and
 * copyBundleContent copies String and Integer values between bundles.
 */
package com.king.usdk.notification;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.king.usdk.notification.NotificationCache.NotificationType;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Set;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class PushIntentUtils {

    private static final String TAG = PushIntentUtils.class.getSimpleName();

    /**
     * Ids from getNextNotifId run from FIRST up to LAST minus one; with nothing stored the first
     * id is FIRST plus one, and FIRST itself appears only after a wrap.
     */
    private static final int FIRST_PUSH_NOTIFICATION_ID = 0x00010000;
    private static final int LAST_PUSH_NOTIFICATION_ID = 0x00100000;
    private static final String PREFERENCE_LAST_NOTIF_ID = "PREFERENCE_LAST_NOTIF_ID";

    // Class with only static methods can't be instantiated.
    private PushIntentUtils() {}

    /**
     * Each bundle entry goes through JSONObject.wrap; a key whose value cannot be stored is logged
     * and skipped while the other keys are still added, so an empty bundle yields "{}".
     */
    private static String getJsonString(Bundle bundle){

        JSONObject jsonObject = new JSONObject();

        Set<String> keys = bundle.keySet();

        for (String key: keys)
        {
            try {
                jsonObject.put(key, JSONObject.wrap(bundle.get(key)));
            } catch(JSONException e){
                Logging.logException(TAG, "Can't process the bundle", e);
            }
        }
        return jsonObject.toString();
    }

    public static void SendMessage(Bundle bundle, Service service) {
        Context context = service.getApplicationContext();
        String visualNotification = bundle.getString(NotificationSchedulerKeys.KEY_VISUAL_NOTIFICATION.toString());
        // A missing flag means show; any present value other than a case-insensitive "true" means
        // hide, so "yes" or "1" suppresses the visual notification.
        boolean showVisualNotification = null != visualNotification
                ? Boolean.parseBoolean(visualNotification) : true;

        NotificationData notificationData = getNotificationFromBundle(bundle, context);

        Logging.logInfo(TAG, String.format("Show Notification %s", showVisualNotification ? "True" : "False"));
        // Foreground apps get no system notification, but the cache entry below is added in every
        // case, carrying the message text rather than the title.
        if (showVisualNotification && !IntentUtils.applicationInForeground(service)) {
            Logging.logInfo(TAG, String.format("Launching system notification. GOT %s/%s TYPE %s PAYLOAD %s IMAGE %s",
                    notificationData.title, notificationData.text, notificationData.trackingType, notificationData.payload, notificationData.image));
            Notifier notifier = new Notifier(context);
            notifier.showNotification(notificationData);
        }

        NotificationCache.add(new NotificationCache.OnNotificationRunnable(notificationData.text,
                notificationData.trackingType, notificationData.payload, notificationData.messageId, NotificationCache.NotificationType.PROCESS));
    }

    private static NotificationData getNotificationFromBundle(Bundle bundle, Context context) {
        String jsonString = getJsonString (bundle);
        Logging.logInfo(TAG, String.format("MESSAGE Payload %s", jsonString));
        // Absent fields fall back here: the title to the app label, the index to 0, and below the
        // message id to "-1"; the other strings stay null when missing.
        String title = bundle.getString(NotificationSchedulerKeys.KEY_TITLE.toString(), getAppLabel(context));
        String text = bundle.getString(NotificationSchedulerKeys.KEY_MESSAGE.toString());
        int messageIndex = bundle.getInt(NotificationSchedulerKeys.KEY_ID.toString(), 0);
        String trackingType = bundle.getString(NotificationSchedulerKeys.KEY_TT.toString());
        String payload = bundle.getString(NotificationSchedulerKeys.KEY_PAYLOAD.toString());
        String imageUrl = bundle.getString(NotificationSchedulerKeys.KEY_IMAGE.toString());
        String summaryText = bundle.getString(NotificationSchedulerKeys.KEY_MESSAGE2.toString());
        String deepLink = bundle.getString(NotificationSchedulerKeys.KEY_LINK.toString());
        String backgroundImage = bundle.getString(NotificationSchedulerKeys.KEY_BACKGROUND.toString());
        String color = bundle.getString(NotificationSchedulerKeys.KEY_TEXT_COLOR_CODE.toString());
        Bundle configBundle = bundle.getBundle(NotificationSchedulerKeys.KEY_CFG.toString());
        // Without a config bundle the type is empty and the data is "{}"; if the bundle exists but
        // lacks a key, that value is null instead.
        String configType = configBundle != null ? configBundle.getString(NotificationSchedulerKeys.KEY_CFG_TYPE.toString()) : "";
        String configData = configBundle != null ? configBundle.getString(NotificationSchedulerKeys.KEY_CFG_DATA.toString()) : "{}";
        int textColor = -1;
        try {
            // Color.parseColor throws IllegalArgumentException for an unrecognised string such as
            // "blue-ish", which the catch absorbs.
            textColor = color != null ? Color.parseColor(color) : -1;
        } catch (IllegalArgumentException e) {
            // No need to act: textColor will remain at its default value (-1 => white)
        }
        String messageId = bundle.getString(NotificationSchedulerKeys.KEY_MESSAGE_ID2.toString(), "-1");
        String className = getActivityClassName(context);

        return new NotificationData(messageIndex, className, title, text,
                trackingType, messageId, "", false, imageUrl, backgroundImage, textColor,
                summaryText, deepLink, payload, configType, configData, jsonString);
    }

    private static String getAppLabel(Context context)
    {
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        return packageManager.getApplicationLabel(applicationInfo).toString();
    }

    private static String getActivityClassName(Context context) {
        PackageManager manager = context.getPackageManager();
        Intent launchIntent = manager.getLaunchIntentForPackage(context.getPackageName());
        ComponentName component = launchIntent.getComponent();
        return component.getClassName();
    }

    /**
     * Only String and Integer values are copied; values of other types and null values are
     * skipped, and same-named keys already in out are overwritten.
     */
    public static void copyBundleContent(BaseBundle in, BaseBundle out)
    {
        for (String key : in.keySet())
        {
            Object source = in.get(key);
            if (source instanceof String)
            {
                out.putString(key, (String) source);
            }
            else if (source instanceof Integer)
            {
                out.putInt(key, (Integer) source);
            }
        }
    }

    public static int getNextNotifId(Context context)
    {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences
                (context);
        // Reads the last issued id and advances it. For example, a stored 0x000FFFFF becomes
        // 0x00100000, which reaches LAST, so 0x00010000 is stored and returned instead.
        int nextId = preferences.getInt(PREFERENCE_LAST_NOTIF_ID, FIRST_PUSH_NOTIFICATION_ID);
        nextId++;
        if (nextId >= LAST_PUSH_NOTIFICATION_ID)
        {
            nextId = FIRST_PUSH_NOTIFICATION_ID;
        }
        // apply persists in the background, but the in-memory preferences already hold the new
        // value for the next call.
        preferences.edit().putInt(PREFERENCE_LAST_NOTIF_ID, nextId).apply();
        return nextId;
    }

    public static void handlePush(Intent intent) {
        // 2 marks an intent coming from a remote notification
        if (intent.getExtras() != null && intent.getExtras().getInt("NOTIFICATION") == 2) {
            Logging.logInfo(TAG, "Handling remote notification click");
            String trackingType = intent.getExtras().getString("tt");
            String messageId = intent.getExtras().getString("msgid");
            String payload = intent.getExtras().getString("pl");
            String configType = intent.getExtras().getString("cfgType");
            String configData = intent.getExtras().getString("cfgData");
            String jsonString = intent.getExtras().getString("originalPayload");
            // Any missing extra is passed on as null, the message text is left empty, and the
            // cache type comes from the intent action.
            NotificationCache.add(new NotificationCache.OnNotificationRunnable("", trackingType, payload, messageId, getNotificationType(intent.getAction()), configType, configData, jsonString));
        }
    }

    private static NotificationType getNotificationType(String action) {
        // Only the exact action "notification_didcarded" counts as a discard; any other action,
        // including null, is treated as a click.
        if ("notification_didcarded".equals(action)) {
            return NotificationType.DISCARDED;
        }
        return NotificationType.CLICK;
    }
}
