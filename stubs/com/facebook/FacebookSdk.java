// Stand-in for the Facebook SDK (a sign-in and social service, not rebuilt here): no account is
// signed in and nothing goes to the network, so it needs neither the context, an executor
// nor an application id.
package com.facebook;

import android.content.Context;

import java.util.concurrent.Executor;

public final class FacebookSdk {
    public interface InitializeCallback {
        void onInitialized();
    }

    public static void sdkInitialize(Context context) {
    }

    public static void sdkInitialize(Context context, InitializeCallback callback) {
        callback.onInitialized();
    }

    public static void setExecutor(Executor executor) {
    }

    public static void setApplicationId(String applicationId) {
    }

    public static String getSdkVersion() {
        // Fixed here; the SDK returns its own version.
        return "1.0";
    }
}
