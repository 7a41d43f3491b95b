// Stand-in for Firebase Cloud Messaging (a push service, not rebuilt here): no token exists and no
// message arrives until a test says so.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private static FirebaseApp sInstance;

    private final Context mContext;

    private FirebaseApp(Context context) {
        mContext = context;
    }

    /**
     * The app, made once; null without a context.
     */
    public static synchronized FirebaseApp initializeApp(Context context) {
        if (sInstance == null && context != null) {
            sInstance = new FirebaseApp(context.getApplicationContext());
        }
        return sInstance;
    }
}
