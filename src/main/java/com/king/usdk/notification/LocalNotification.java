/*
 * Holds one local notification's title, text, tracking fields, image paths and text colour; the
 * constructor copies each argument into the public final field of the same name with no checks, so
 * null strings are kept as null.
 */
package com.king.usdk.notification;

/**
 * One local notification as the schedulers store it.
 */
public class LocalNotification {
    public final String title;
    public final String text;
    public final String messageId;
    public final String trackingType;
    public final String titleKey;
    public final String mediaPath;
    public final String backgroundPath;
    public final int textColor;

    public LocalNotification(String title, String text, String messageId, String trackingType, String titleKey,
                             String mediaPath, String backgroundPath, int textColor) {
        this.title = title;
        this.text = text;
        this.messageId = messageId;
        this.trackingType = trackingType;
        this.titleKey = titleKey;
        this.mediaPath = mediaPath;
        this.backgroundPath = backgroundPath;
        this.textColor = textColor;
    }
}
