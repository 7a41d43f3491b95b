package com.king.facebook;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.king.logging.Logging;

/**
 * Reads the App Link that opened the activity, if any.
 */
class AppLinkUtils
{
    private static final String TAG = AppLinkUtils.class.getSimpleName();

    /**
     * Returns the link's target URL from the intent's App Link data, or null for another intent.
     */
    static Uri processIntentForAppLink(Intent intent)
    {
        // A null intent, or one without the App Link bundle, gives null rather than throwing.
        Bundle appLinkData = intent == null ? null : intent.getBundleExtra("al_applink_data");
        // A bundle without a target URL also counts as no link.
        if (appLinkData == null || appLinkData.getString("target_url") == null)
            return null;
        Uri targetUrl = Uri.parse(appLinkData.getString("target_url"));
        Logging.logInfo(TAG, "App link target " + targetUrl);
        return targetUrl;
    }
}
