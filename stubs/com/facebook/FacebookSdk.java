// Stand-in for the Facebook SDK (a sign-in and social service, not rebuilt here): no account is
// signed in and nothing goes to the network.
package com.facebook;

import android.content.Context;

import java.util.concurrent.Executor;

public final class FacebookSdk {
    private static volatile Context sContext;
    // Kept as the SDK keeps it; with no network the stand-in has nothing to run on it.
    private static volatile String sApplicationId;
    private static volatile Executor sExecutor;

    public interface InitializeCallback {
        void onInitialized();
    }

    public static void sdkInitialize(Context context) {
        sContext = context.getApplicationContext();
    }

    public static void sdkInitialize(Context context, InitializeCallback callback) {
        sdkInitialize(context);
        callback.onInitialized();
    }

    public static void setExecutor(Executor executor) {
        sExecutor = executor;
    }

    public static void setApplicationId(String applicationId) {
        sApplicationId = applicationId;
    }

    public static String getApplicationId() {
        return sApplicationId;
    }

    public static String getSdkVersion() {
        return "1.0";
    }
}
