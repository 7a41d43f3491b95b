/*
 * Each of the three calls registers the given callback on the shared LoginManager with the
 * wrapper's callback manager, then starts the login or reauthorization for the activity.
 */
package com.king.facebook;

import android.app.Activity;

import com.facebook.FacebookCallback;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Collection;

/**
 * Starts logins with the given callback, which hears the result through the wrapper's callback
 * manager, where activity results are forwarded.
 */
class LoginManagerAdapter
{
    void logInWithReadPermissions(Activity activity, Collection<String> permissions, FacebookCallback<LoginResult> callback)
    {
        // Registering comes first, so the callback is in place before the login activity can
        // return its result through the callback manager.
        LoginManager.getInstance().registerCallback(FacebookSdkWrapper.GetCallBackManager(), callback);
        LoginManager.getInstance().logInWithReadPermissions(activity, permissions);
    }

    void logInWithPublishPermissions(Activity activity, Collection<String> permissions, FacebookCallback<LoginResult> callback)
    {
        LoginManager.getInstance().registerCallback(FacebookSdkWrapper.GetCallBackManager(), callback);
        LoginManager.getInstance().logInWithPublishPermissions(activity, permissions);
    }

    void reauthorizeDataAccess(Activity activity, FacebookCallback<LoginResult> callback)
    {
        // Same order as the logins: the callback is registered before reauthorization starts.
        LoginManager.getInstance().registerCallback(FacebookSdkWrapper.GetCallBackManager(), callback);
        LoginManager.getInstance().reauthorizeDataAccess(activity);
    }
}
