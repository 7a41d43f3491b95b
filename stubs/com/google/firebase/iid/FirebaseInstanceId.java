// Stand-in for Firebase Cloud Messaging (a push service, not rebuilt here): no token exists and no
// message arrives until a test says so.
package com.google.firebase.iid;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId sInstance = new FirebaseInstanceId();

    private volatile String mToken;

    public static FirebaseInstanceId getInstance() {
        return sInstance;
    }

    public String getToken() {
        return mToken;
    }

    /**
     * Gives the device a token, as the push service would; INSTANCE_ID_EVENT then tells the app.
     */
    public void setToken(String token) {
        mToken = token;
    }
}
