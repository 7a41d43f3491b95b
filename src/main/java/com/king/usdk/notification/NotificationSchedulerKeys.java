/*
 * Pairs each key constant with the literal string used in bundles and push data. Writers and
 * readers meet on that string, not on the constant's name, so changing a literal breaks reading of
 * values already stored under the old one.
 */
package com.king.usdk.notification;

/**
 * The extras that schedulers write and services read, and the fields of a push message's data.
 */
public enum NotificationSchedulerKeys {
    KEY_ID("id"),
    KEY_TITLE("title"),
    KEY_MESSAGE("message"),
    KEY_ACTIVITY_CLASS_NAME("activityClassName"),
    KEY_MESSAGE_ID("messageId"),
    KEY_TRACKING_TYPE("trackingType"),
    KEY_TITLE_KEY("titleKey"),
    KEY_MEDIA_PATH("mediaPath"),
    KEY_BACKGROUND_PATH("backgroundPath"),
    KEY_TEXT_COLOR("textColor"),
    KEY_TT("tt"),
    KEY_PAYLOAD("pl"),
    KEY_IMAGE("image"),
    KEY_MESSAGE2("message2"),
    KEY_LINK("link"),
    KEY_BACKGROUND("background"),
    KEY_TEXT_COLOR_CODE("textColorCode"),
    KEY_CFG("cfg"),
    KEY_CFG_TYPE("cfgType"),
    KEY_CFG_DATA("cfgData"),
    KEY_MESSAGE_ID2("msgid"),
    KEY_VISUAL_NOTIFICATION("visual");

    private final String mKey;

    NotificationSchedulerKeys(String key) {
        mKey = key;
    }

    /**
     * Returns the stored key instead of the constant name, so KEY_MESSAGE_ID2.toString() gives
     * "msgid" and a constant can stand wherever a bundle key string is needed.
     */
    @Override
    public String toString() {
        return mKey;
    }
}
