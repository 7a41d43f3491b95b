// Stand-in for the Facebook SDK (a sign-in and social service, not rebuilt here): no account is
// signed in and nothing goes to the network. A login starts the login screen
// for a result, which whoever stands for that screen answers: RESULT_CANCELED cancels, an
// EXTRA_ERROR fails, and an EXTRA_ACCESS_TOKEN signs in with the granted permissions.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class LoginManager {
    public static final String ACTION_LOGIN = "com.facebook.login.LOGIN";
    public static final String EXTRA_PERMISSIONS = "permissions";
    public static final String EXTRA_ACCESS_TOKEN = "access_token";
    public static final String EXTRA_GRANTED = "granted";
    public static final String EXTRA_DENIED = "denied";
    public static final String EXTRA_ERROR = "error";
    public static final int REQUEST_CODE = 0xface;

    private static final LoginManager sInstance = new LoginManager();

    public static LoginManager getInstance() {
        return sInstance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(REQUEST_CODE, new CallbackManager.ResultHandler() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_CANCELED || data == null) {
                    callback.onCancel();
                } else if (data.hasExtra(EXTRA_ERROR)) {
                    callback.onError(new FacebookException(data.getStringExtra(EXTRA_ERROR)));
                } else {
                    callback.onSuccess(signIn(data));
                }
            }
        });
    }

    private static Set<String> extraSet(Intent data, String name) {
        List<String> values = data.getStringArrayListExtra(name);
        return values == null ? Collections.<String>emptySet() : new HashSet<>(values);
    }

    private static LoginResult signIn(Intent data) {
        Set<String> granted = extraSet(data, EXTRA_GRANTED);
        Set<String> denied = extraSet(data, EXTRA_DENIED);
        Set<String> permissions = new HashSet<>(granted);
        AccessToken current = AccessToken.getCurrentAccessToken();
        if (current != null) {
            permissions.addAll(current.getPermissions());
        }
        permissions.removeAll(denied);
        long now = System.currentTimeMillis();
        // Expiry dates are fixed at 60 and 90 days from now in this stub, whereas the SDK takes
        // them from the server's login response.
        AccessToken token = new AccessToken(data.getStringExtra(EXTRA_ACCESS_TOKEN), permissions,
                new Date(now + TimeUnit.DAYS.toMillis(60)), new Date(now + TimeUnit.DAYS.toMillis(90)));
        AccessToken.setCurrentAccessToken(token);
        return new LoginResult(token, granted, denied);
    }

    /**
     * Starts an ACTION_LOGIN intent instead of the SDK's login screen, so a test must answer
     * REQUEST_CODE before any callback runs.
     */
    private void logIn(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(ACTION_LOGIN);
        intent.putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<>(permissions));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Permissions are not checked here, whereas the SDK throws a FacebookException when a read
     * login is given a publish permission, and the reverse.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        logIn(activity, permissions);
    }

    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        logIn(activity, permissions);
    }

    /**
     * Asks again for the permissions that the current token holds.
     */
    public void reauthorizeDataAccess(Activity activity) {
        AccessToken current = AccessToken.getCurrentAccessToken();
        logIn(activity, current == null ? Collections.<String>emptySet() : current.getPermissions());
    }

    /**
     * Clears only the token, whereas the SDK's logOut also clears the current Profile.
     */
    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
