package com.king.sdk.core;

import android.app.Activity;

/**
 * Process-wide holder of the activity that the SDK was initialised with.
 */
public class KsdkCoreActivityHelper {
    private static final KsdkCoreActivityHelper sInstance = new KsdkCoreActivityHelper();

    private Activity mActivity;

    public static KsdkCoreActivityHelper getInstance() {
        return sInstance;
    }

    /**
     * A later call replaces the activity. Until the first call, getActivity returns null.
     */
    public void init(Activity activity) {
        mActivity = activity;
    }

    public Activity getActivity() {
        return mActivity;
    }
}
