// Stand-in for Google Play services' availability check (not rebuilt here): Play services report
// missing until a test sets another result.
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability {
    private static final GoogleApiAvailability sInstance = new GoogleApiAvailability();

    private volatile int mResult = ConnectionResult.SERVICE_MISSING;

    public static GoogleApiAvailability getInstance() {
        return sInstance;
    }

    /**
     * The context is ignored, while the library checks the device.
     */
    public int isGooglePlayServicesAvailable(Context context) {
        return mResult;
    }

    public void setResult(int result) {
        mResult = result;
    }
}
