/*
 * Mutable holder for everything needed to display one notification. AlarmService builds it from
 * alarm extras and passes it to Notifier. The short constructor serves local notifications and
 * delegates to the full one.
 */
package com.king.usdk.notification;

public class NotificationData {
    public int notificationId;
    public String activityClassName;
    public String title;
    public String text;
    public String trackingType;
    public String messageId;
    public String titleKey;
    /**
     * AlarmService always passes true here for notifications rebuilt from alarms.
     */
    public boolean local;
    public String image;
    public String backgroundImage;
    public int textColor;
    public String summaryText;
    public String deepLinkUrl;
    public String payload;
    public String cfgType;
    public String cfgData;
    public String originalPayload;


    public NotificationData(int notificationId, String activityClassName, String title, String text, String trackingType, String messageId, String titleKey, boolean local, String image, String backgroundImage, int textColor) {
        // Leaves summaryText, deepLinkUrl, payload and cfgType null and sets cfgData and
        // originalPayload to "{}". This differs from OnNotificationRunnable's short form, which
        // sets cfgType to "".
        this(notificationId, activityClassName, title, text, trackingType, messageId, titleKey, local, image, backgroundImage, textColor, null, null, null, null, "{}", "{}");
    }

    public NotificationData(int notificationId, String activityClassName, String title, String text, String trackingType, String messageId, String titleKey, boolean local, String image, String backgroundImage, int textColor, String summaryText, String deepLinkUrl, String payload, String cfgType, String cfgData, String
            originalPayload) {
        this.notificationId = notificationId;
        this.activityClassName = activityClassName;
        this.title = title;
        this.text = text;
        this.trackingType = trackingType;
        this.messageId = messageId;
        this.titleKey = titleKey;
        this.local = local;
        this.image = image;
        this.backgroundImage = backgroundImage;
        this.textColor = textColor;
        this.summaryText = summaryText;
        this.deepLinkUrl = deepLinkUrl;
        this.payload = payload;

        this.cfgType = cfgType;
        this.cfgData = cfgData;
        this.originalPayload = originalPayload;
    }

}
