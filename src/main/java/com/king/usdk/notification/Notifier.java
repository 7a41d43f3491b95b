/*
 * Builds and posts a notification from a NotificationData. showNotification aims a content intent
 * at the data's activity class and a delete intent at the receiver, then wraps both as
 * PendingIntents whose request code is the notification id. It shows the title, text, current time
 * and text colour in custom small and large RemoteViews, with optional images. On Android O and
 * later it registers the channel before each post, and the same NotificationManager also serves
 * cancelling and the enabled check.
 */
package com.king.usdk.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.RemoteViews;

import java.util.Date;

/**
 * Posts notifications. A tap opens the notification's activity, and discarding one sends
 * "notification_didcarded" to the notification receiver; both intents carry the extras that
 * LocalIntentUtils and PushIntentUtils read.
 */
public class Notifier {
    /**
     * Notifications posted under another id would go to a separate channel with its own user
     * settings.
     */
    private static final String CHANNEL_ID = "king_notifications";

    protected final Context context;
    protected final NotificationManager notificationManager;

    public Notifier(Context context) {
        this.context = context;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * The receiver that hears of discarded notifications.
     */
    protected Class<?> getReceiverClass() {
        return NotificationBroadcastReceiver.class;
    }

    /**
     * Each call builds a new bundle, so the content and delete intents get equal but separate
     * copies; null fields are stored as null entries.
     */
    private static Bundle getExtras(NotificationData data) {
        Bundle extras = new Bundle();
        // 1 marks a local notification, 2 a push.
        extras.putInt("NOTIFICATION", data.local ? 1 : 2);
        extras.putInt("id", data.notificationId);
        extras.putString("msgid", data.messageId);
        extras.putString("titleKey", data.titleKey);
        extras.putString("tt", data.trackingType);
        extras.putString("pl", data.payload);
        extras.putString("cfgType", data.cfgType);
        extras.putString("cfgData", data.cfgData);
        extras.putString("originalPayload", data.originalPayload);
        return extras;
    }

    private static void setImage(RemoteViews views, int viewId, String path) {
        // A null or empty path skips decoding, and decodeFile gives null for a file it cannot
        // read. In either case the view is set to GONE so the layout keeps no space for it.
        Bitmap bitmap = path == null || path.isEmpty() ? null : BitmapFactory.decodeFile(path);
        if (bitmap != null) {
            views.setImageViewBitmap(viewId, bitmap);
        }
        views.setViewVisibility(viewId, bitmap != null ? View.VISIBLE : View.GONE);
    }

    private RemoteViews createViews(int layout, int imageId, NotificationData data) {
        RemoteViews views = new RemoteViews(context.getPackageName(), layout);
        views.setTextViewText(R.id.notification_title, data.title);
        views.setTextViewText(R.id.notification_text, data.text);
        // The time follows the user's 12- or 24-hour setting and is taken when the notification is
        // built.
        views.setTextViewText(R.id.notification_time, DateFormat.getTimeFormat(context).format(new Date()));
        views.setTextColor(R.id.notification_title, data.textColor);
        views.setTextColor(R.id.notification_text, data.textColor);
        views.setTextColor(R.id.notification_time, data.textColor);
        // imageId differs between the small and large layouts, while the background view id is the
        // same in both.
        setImage(views, imageId, data.image);
        setImage(views, R.id.background_image, data.backgroundImage);
        return views;
    }

    public void showNotification(NotificationData data) {
        Intent contentIntent = new Intent().setClassName(context, data.activityClassName).putExtras(getExtras(data));
        // Only a non-empty deep link becomes the intent's data URI.
        if (data.deepLinkUrl != null && !data.deepLinkUrl.isEmpty()) {
            contentIntent.setData(Uri.parse(data.deepLinkUrl));
        }
        Intent deleteIntent = new Intent(context, getReceiverClass()).setAction("notification_didcarded")
                .putExtras(getExtras(data));
        // Because the request code is the notification id, notifications with different ids get
        // distinct PendingIntents, although their intents differ only in extras.
        // FLAG_UPDATE_CURRENT makes a repost under the same id replace the old extras rather than
        // keep them.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;

        Notification.Builder builder;
        // Registering a channel that already exists with the same id updates its name and
        // description instead of adding another one, so doing it on every post is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.notification_channel_name), NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription(context.getString(R.string.notification_channel_description));
            notificationManager.createNotificationChannel(channel);
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        // The small icon is the app's own icon, and auto-cancel removes the notification when it
        // is tapped.
        builder.setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(data.title)
                .setContentText(data.text)
                .setSubText(data.summaryText)
                .setContent(createViews(R.layout.king_notification_small, R.id.notification_image, data))
                .setContentIntent(PendingIntent.getActivity(context, data.notificationId, contentIntent, flags))
                .setDeleteIntent(PendingIntent.getBroadcast(context, data.notificationId, deleteIntent, flags))
                .setAutoCancel(true);
        // Custom big content views need Android N or later; earlier devices show only the small
        // layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.setCustomBigContentView(createViews(R.layout.king_notification_large, R.id.notification_large_image, data));
        }
        // Posting with an id that is already shown replaces that notification.
        notificationManager.notify(data.notificationId, builder.build());
    }

    public void cancelAllNotifications() {
        notificationManager.cancelAll();
    }

    public boolean areNotificationsEnabled() {
        // Below Android N there is no such query, so notifications are reported as enabled.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.N || notificationManager.areNotificationsEnabled();
    }
}
