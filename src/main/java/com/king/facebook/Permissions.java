/*
 * Lets native code query and extend the permissions of the current Facebook access token.
 * hasPermission answers synchronously from the cached token. The two extend methods start a login
 * through the adapter created in FacebookSdkWrapper.init and report each outcome as one
 * PermissionEventData on the shared queue. refreshPermissions only starts a token refresh and
 * queues nothing itself.
 */
package com.king.facebook;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.king.core.activityhelper.ActivityHelper;
import com.king.facebook.eventdata.PermissionEventData;
import com.king.jnihelpers.UsedByNativeCode;

import java.util.Arrays;

@UsedByNativeCode
public class Permissions
{
    /**
     * Returns false when there is no current token; otherwise it checks the token's granted
     * permissions for an exact string match.
     */
    @UsedByNativeCode
    public boolean hasPermission(String permission)
    {
        AccessToken token = AccessToken.getCurrentAccessToken();
        return token != null && token.getPermissions().contains(permission);
    }
    /**
     * Requests extra read permissions; the outcome reaches native code through pollEvents.
     */
    @UsedByNativeCode
    public void extendReadPermissions(String[] permissions)
    {
        Activity activity = ActivityHelper.getInstance().getActivity();
        FacebookSdkWrapper.getLoginManagerAdapter().logInWithReadPermissions(
                activity,
                Arrays.asList(permissions),
                new FacebookCallback<LoginResult>()
                {
                    // Each call builds a new callback, so its event data starts from defaults
                    // every time.
                    PermissionEventData permissionEventData = new PermissionEventData();
                    @Override
                    public void onSuccess(LoginResult loginResult)
                    {
                        permissionEventData.success = true;
                        permissionEventData.accessToken = loginResult.getAccessToken().getToken();
                        // Reports only the permissions granted in this login, not the token's full
                        // permission set.
                        permissionEventData.readPermissions = loginResult.getRecentlyGrantedPermissions().toArray(new String[0]);
                        FacebookSdkWrapper.GetEventQueue().add(SdkEvent.create(permissionEventData));
                    }

                    @Override
                    public void onCancel()
                    {
                        // Cancel sets only canceled; success and errorMessage keep their defaults.
                        permissionEventData.canceled = true;
                        FacebookSdkWrapper.GetEventQueue().add(SdkEvent.create(permissionEventData));
                    }

                    @Override
                    public void onError(FacebookException error)
                    {
                        permissionEventData.success = false;
                        permissionEventData.errorMessage = error.getMessage();
                        FacebookSdkWrapper.GetEventQueue().add(SdkEvent.create(permissionEventData));
                    }
                }
        );
    }


    /**
     * Works like extendReadPermissions but uses the publish flow and fills publishPermissions
     * instead of readPermissions.
     */
    @UsedByNativeCode
    public void extendPublishPermissions(String[] permissions)
    {
        Activity activity = ActivityHelper.getInstance().getActivity();
        FacebookSdkWrapper.getLoginManagerAdapter().logInWithPublishPermissions(
                activity,
                Arrays.asList(permissions),
                new FacebookCallback<LoginResult>()
                {
                    PermissionEventData permissionEventData = new PermissionEventData();
                    @Override
                    public void onSuccess(LoginResult loginResult)
                    {
                        permissionEventData.success = true;
                        permissionEventData.accessToken = loginResult.getAccessToken().getToken();
                        // As with read permissions, this holds only the newly granted permissions.
                        permissionEventData.publishPermissions = loginResult.getRecentlyGrantedPermissions().toArray(new String[0]);
                        FacebookSdkWrapper.GetEventQueue().add(SdkEvent.create(permissionEventData));
                    }

                    @Override
                    public void onCancel()
                    {
                        permissionEventData.canceled = true;
                        FacebookSdkWrapper.GetEventQueue().add(SdkEvent.create(permissionEventData));
                    }

                    @Override
                    public void onError(FacebookException error)
                    {
                        permissionEventData.success = false;
                        permissionEventData.errorMessage = error.getMessage();
                        FacebookSdkWrapper.GetEventQueue().add(SdkEvent.create(permissionEventData));
                    }
                }
        );
    }

    /**
     * Refreshes the current access token on the UI thread so that permission changes are picked up.
     */
    @UsedByNativeCode
    public void refreshPermissions()
    {
        // If the refreshed token differs from the current one, the tracker started in
        // FacebookSdkWrapper.init queues a TokenChangeEventData.
        ActivityHelper.getInstance().getActivity().runOnUiThread(new Runnable() {
            public void run()
            {
                AccessToken.refreshCurrentAccessTokenAsync();
            }
        });
    }
}
