package com.king.sdk.platform_interfaces;

import android.content.Context;

/**
 * Keeps the application context for the SDK's device queries.
 */
public class Device {
    public static Context mContext;

    /**
     * Callers read mContext directly, and it stays null until this is called.
     */
    public static void initContext(Context context) {
        mContext = context;
    }
}
