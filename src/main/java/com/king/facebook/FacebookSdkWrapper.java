/*
 * Bridges native code to the Facebook Android SDK and reports every asynchronous outcome through
 * one static queue of SdkEvent objects that native code drains with pollEvents. init must run once
 * before the other calls, because it creates the callback manager, the login adapter, the
 * lifecycle and activity-result listeners and the token tracker that they depend on. Login, data
 * reauthorization, the /me token check and token changes each turn an SDK callback into an event
 * data object, wrap it with SdkEvent.create and add it to the queue. open and logout clear the
 * queue first, so unread events from earlier flows are dropped.
 */
package com.king.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.FacebookSdk;
import com.facebook.FacebookSdkNotInitializedException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.internal.ServerProtocol;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.king.core.activityhelper.ActivityHelper;
import com.king.facebook.eventdata.DataAccessExpiredData;
import com.king.facebook.eventdata.DataAccessRefreshedData;
import com.king.facebook.eventdata.LoginEventData;
import com.king.facebook.eventdata.OpenSessionEventData;
import com.king.facebook.eventdata.TokenChangeEventData;
import com.king.jnihelpers.UsedByNativeCode;
import com.king.logging.Logging;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class FacebookSdkWrapper
{

    private static final String TAG = FacebookSdkWrapper.class.getSimpleName();
    /**
     * Created and started at the end of init; it turns each change of the current token into a
     * TokenChangeEventData event.
     */
    private static AccessTokenTracker accessTokenTracker;
    /**
     * Created in init; activity results are forwarded to it so that SDK login callbacks can fire.
     */
    private static CallbackManager callbackManager;
    /**
     * Assigned in init and read through getLoginManagerAdapter by login, reauthorization and
     * Permissions; it is null until init has run.
     */
    private static LoginManagerAdapter loginManagerAdapter;
    /**
     * Set only by the SDK initialize callback on the pre-Lollipop path, where init polls it.
     */
    private static AtomicBoolean initialized = new AtomicBoolean(false);
    /**
     * Unbounded queue shared across the package: SDK callbacks add from whatever thread they run
     * on and pollEvents drains it, so add never blocks.
     */
    private static BlockingQueue<SdkEvent> eventQueue = new LinkedBlockingQueue<SdkEvent>();
    /**
     * Guards the lazy creation of customFacebookExecutor.
     */
    private static final Object LOCK = new Object();
    private static Executor customFacebookExecutor;

    /**
     * Pool sizing follows the CPU count: with 4 processors the pool keeps 5 core threads and grows
     * to at most 9.
     */
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    private static final int CORE_POOL_SIZE = CPU_COUNT + 1;
    private static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;
    /**
     * Threads above the core size end after one idle second, since getCustomExecutor passes
     * TimeUnit.SECONDS.
     */
    private static final int KEEP_ALIVE = 1;
    /**
     * Names the pool threads "AsyncTask #1", "AsyncTask #2" and so on, counting from 1.
     */
    private static final ThreadFactory sThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        @Override
        public Thread newThread(@NonNull Runnable r) {
            return new Thread(r, "AsyncTask #" + mCount.getAndIncrement());
        }
    };
    /**
     * Holds at most 128 waiting tasks. The pool starts threads beyond the core size only when this
     * queue is full. With the default ThreadPoolExecutor policy, a task offered while the queue is
     * full and the pool is at its maximum is rejected with RejectedExecutionException.
     */
    private static final BlockingQueue<Runnable> sPoolWorkQueue =
            new LinkedBlockingQueue<Runnable>(128);

    @UsedByNativeCode
    public static void kingEnableLogging()
    {
        AppEventsLogger.kingEnableLogging();
    }

    /**
     * Builds the shared pool once under LOCK, so concurrent first callers get the same instance;
     * later calls return the cached one.
     */
    private static Executor getCustomExecutor()
    {
        synchronized(LOCK){
            if (customFacebookExecutor != null) {
                return customFacebookExecutor;
            }
            customFacebookExecutor = new ThreadPoolExecutor(
                    CORE_POOL_SIZE,
                    MAXIMUM_POOL_SIZE,
                    KEEP_ALIVE,
                    TimeUnit.SECONDS,
                    sPoolWorkQueue,
                    sThreadFactory);
        }

        return customFacebookExecutor;
    }

    /**
     * Used only on the pre-Lollipop path, where init posts this to the UI thread and then waits
     * for the callback to set initialized.
     */
    private static void initFacebook(Context context) {
        FacebookSdk.sdkInitialize(
                context,
                new FacebookSdk.InitializeCallback() {
                    public void onInitialized() {
                        initialized.set(true);
                    }
                }
        );
    }

    /**
     * Sets up all static SDK state and listeners. On Lollipop and later the SDK initializes on the
     * calling thread; before that, initialization runs on the UI thread while this thread waits.
     */
    @UsedByNativeCode
    public static void init()
    {
        ActivityHelper activityHelper = ActivityHelper.getInstance();

        callbackManager = CallbackManager.Factory.create();

        // Below Honeycomb the SDK runs its background work on the custom pool rather than its
        // default executor.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            FacebookSdk.setExecutor(getCustomExecutor());
        }

        Activity activity = activityHelper.getActivity();
        final Context context = activity.getApplicationContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            FacebookSdk.sdkInitialize(context);
        } else {
            // Initialize on the UI thread and wait here until the SDK reports completion
            activity.runOnUiThread(new Runnable() {
                public void run() {
                  initFacebook(context);
                }
            });

            // Sleeps in 100 ms steps until initialized is true; an InterruptedException is only
            // logged, so the loop keeps waiting.
            while(!initialized.get()) {
                try
                {
                    Logging.logInfo(TAG, "Waiting for FacebookSdk.InitializeCallback");
                    Thread.sleep(100);
                }
                catch (InterruptedException e)
                {
                    Logging.logInfo(TAG, "FacebookSdkWrapper.init().InterruptedException while waiting.");
                }
            }
        }

        // Created only after SDK initialization has finished on both paths.
        loginManagerAdapter = new LoginManagerAdapter();

        // onCreate starts app-event logging, onResume checks the activity's current intent for an
        // app link and onPause stops app-event logging; destroy and new intents are ignored.
        activityHelper.addActivityLifeCycleListener(new ActivityHelper.ActivityLifeCycleListener()
        {
            @Override
            public void onCreate(Bundle savedInstance)
            {
                AppEventsLogger.activateApp(ActivityHelper.getInstance().getActivity());
            }

            @Override
            public void onResume()
            {
                AppLinkUtils.processIntentForAppLink(ActivityHelper.getInstance().getActivity().getIntent());
            }

            @Override
            public void onPause()
            {
                AppEventsLogger.deactivateApp(ActivityHelper.getInstance().getActivity());
            }

            @Override
            public void onDestroy()
            {

            }

            @Override
            public void onNewIntent(Intent intent)
            {

            }
        });

        activityHelper.addActivityResultListener(new ActivityHelper.ActivityResultListener()
        {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data)
            {
                try
                {
                    // Passes each activity result to the callback manager, which routes Facebook
                    // login results back to the registered login callbacks; exceptions are logged
                    // and not rethrown.
                    callbackManager.onActivityResult(requestCode, resultCode, data);
                }
                catch (FacebookSdkNotInitializedException sdkNotInitialized)
                {
                    Logging.logException("onActivityResult error :", sdkNotInitialized);
                }
                catch (Exception e)
                {
                    Logging.logException("onActivityResult error", e);
                }
            }
        });

        accessTokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(
                    AccessToken oldAccessToken,
                    AccessToken currentAccessToken) {
                TokenChangeEventData tokenChangeEventData = new TokenChangeEventData();
                // A null token becomes "", so native code always receives strings; after a logout,
                // newToken is "" and oldToken holds the previous token string.
                tokenChangeEventData.newToken = (currentAccessToken == null ? "" : currentAccessToken.getToken());
                tokenChangeEventData.oldToken = (oldAccessToken == null ? "" : oldAccessToken.getToken());
                eventQueue.add(SdkEvent.create(tokenChangeEventData));
            }
        };

        // Tracking starts last, so only token changes after init produce events.
        accessTokenTracker.startTracking();
    }

    /**
     * Package-private accessors let MessagePolling and Permissions share this class's static
     * state.
     */
    static CallbackManager GetCallBackManager()
    {
        return callbackManager;
    }

    static BlockingQueue<SdkEvent> GetEventQueue()
    {
        return eventQueue;
    }

    static LoginManagerAdapter getLoginManagerAdapter() { return loginManagerAdapter; }


    @UsedByNativeCode
    public FacebookSdkWrapper()
    {

    }

    @UsedByNativeCode
    public void setApplicationId(String applicationId)
    {
        FacebookSdk.setApplicationId(applicationId);
    }

    /**
     * Returns null, not an empty array, when the queue is empty at the peek. Otherwise it drains
     * everything present, in insertion order, including events added between the peek and the
     * drain.
     */
    @UsedByNativeCode
    public SdkEvent[] pollEvents()
    {
        SdkEvent[] eventsArray = null;

        if (eventQueue.peek() != null)
        {
            List<SdkEvent> list = new ArrayList<SdkEvent>();
            eventQueue.drainTo(list);
            eventsArray = list.toArray(new SdkEvent[list.size()]);
        }

        return eventsArray;
    }

    @UsedByNativeCode
    public String getSdkVersion()
    {
        // Combines the SDK version and the Graph API version with a hyphen.
        return FacebookSdk.getSdkVersion() + "-" + ServerProtocol.getAPIVersion();
    }

    /**
     * Starts an asynchronous /me request with the given token; its response becomes exactly one
     * OpenSessionEventData on the queue.
     */
    private void checkAccessToken(@NonNull final AccessToken accessToken)
    {
        GraphRequest meRequest = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback()
        {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response)
            {
                OpenSessionEventData openSessionEventData = new OpenSessionEventData();
                FacebookRequestError error = response.getError();

                if (null == error)
                {
                    openSessionEventData.success = true;
                    openSessionEventData.expired = false;
                    // On success the reported token is the one that was checked, not a value read
                    // from the response.
                    openSessionEventData.accessToken = accessToken.getToken();
                    Logging.logInfo(TAG, "me request succeeded");
                }
                else
                {
                    Logging.logInfo(TAG, "me request failed (" + error.getErrorCode() + ";" + error.getSubErrorCode() + ")");
                    // Error codes 190 and 102 set expired; any other error leaves expired false.
                    // accessToken stays unset on failure.
                    openSessionEventData.expired = (error.getErrorCode() == 190 || error.getErrorCode() == 102);
                    openSessionEventData.success = false;
                    openSessionEventData.errorMessage = error.getErrorMessage();
                }

                GetEventQueue().add(SdkEvent.create(openSessionEventData));
            }
        });
        meRequest.executeAsync();
    }

    /**
     * Returns null when no current token exists.
     */
    @UsedByNativeCode
    public String getAccessToken()
    {
        String returnValue = null;
        AccessToken token = AccessToken.getCurrentAccessToken();
        if (token != null)
            returnValue = token.getToken();
        return returnValue;
    }

    /**
     * Starts an interactive read-permission login; each outcome queues one LoginEventData.
     */
    private void login(String[] permissions)
    {
        Logging.logInfo(TAG, "login with permissions " + Arrays.asList(permissions));

        getLoginManagerAdapter().logInWithReadPermissions(
                ActivityHelper.getInstance().getActivity(),
                Arrays.asList(permissions),
                new FacebookCallback<LoginResult>()
                {
                    // Each login call builds a new callback object, so this event data is not
                    // shared between calls.
                    LoginEventData loginEventData = new LoginEventData();
                    @Override
                    public void onSuccess(LoginResult loginResult)
                    {
                        Logging.logInfo(TAG, "LoginResult.onSuccess " + loginResult);
                        loginEventData.success = true;
                        loginEventData.accessToken = loginResult.getAccessToken().getToken();
                        eventQueue.add(SdkEvent.create(loginEventData));
                    }

                    @Override
                    public void onCancel()
                    {
                        Logging.logInfo(TAG, "LoginResult.onCancel");
                        loginEventData.success = false;
                        // Cancel leaves errorMessage at its default; only the canceled flag
                        // distinguishes it from an error.
                        loginEventData.canceled = true;
                        eventQueue.add(SdkEvent.create(loginEventData));
                    }

                    @Override
                    public void onError(FacebookException error)
                    {
                        Logging.logInfo(TAG, "LoginResult.onError " + error);
                        loginEventData.success = false;
                        loginEventData.errorMessage = error.getMessage();
                        eventQueue.add(SdkEvent.create(loginEventData));
                    }
                });
    }

    /**
     * Queues DataAccessExpiredData first. Success then adds DataAccessRefreshedData and a
     * LoginEventData. Cancel or error adds a canceled DataAccessRefreshedData followed later by
     * the OpenSessionEventData from the /me check.
     */
    private void reauthorizeDataAccess(AccessToken accessToken)
    {
        String msg = "Attempting data reauthorization.";
        // The token only affects the log message; reauthorization starts even when it is null.
        if (accessToken != null)
            msg += " Detected Expiry: " + accessToken.getDataAccessExpirationTime();
        Logging.logInfo(TAG, msg);

        // alert calling thread that reauthorization is about to start (but don't set any success/cancel flags, since
        // that will be done later using DataAccessRefreshedData)
        DataAccessExpiredData reauthStartData = new DataAccessExpiredData();
        GetEventQueue().add(SdkEvent.create(reauthStartData));

        getLoginManagerAdapter().reauthorizeDataAccess(
                ActivityHelper.getInstance().getActivity(),
                new FacebookCallback<LoginResult>()
                {
                    LoginEventData loginEventData = new LoginEventData();
                    @Override
                    public void onSuccess(LoginResult loginResult)
                    {
                        Logging.logInfo(TAG, "DataReauth.onSuccess " + loginResult);

                        DataAccessRefreshedData dataAccessRefreshedData = new DataAccessRefreshedData();
                        dataAccessRefreshedData.canceled = false;
                        dataAccessRefreshedData.declinedPermissions =
                                join(loginResult.getRecentlyDeniedPermissions());
                        dataAccessRefreshedData.success = true;
                        // Queued before the LoginEventData below, so native code sees the refresh
                        // result before the login result.
                        GetEventQueue().add(SdkEvent.create(dataAccessRefreshedData));

                        // also notify the calling thread of the regular reauthorization
                        loginEventData.success = true;
                        loginEventData.accessToken = loginResult.getAccessToken().getToken();
                        eventQueue.add(SdkEvent.create(loginEventData));
                    }

                    @Override
                    public void onCancel()
                    {
                        Logging.logInfo(TAG, "DataReauth.onCancel");

                        DataAccessRefreshedData dataAccessRefreshedData = new DataAccessRefreshedData();
                        dataAccessRefreshedData.canceled = true;
                        dataAccessRefreshedData.declinedPermissions = null;
                        dataAccessRefreshedData.success = false;
                        GetEventQueue().add(SdkEvent.create(dataAccessRefreshedData));

                        // Run a /me request to report the current session state to the caller.
                        checkAccessToken(AccessToken.getCurrentAccessToken());
                    }

                    @Override
                    public void onError(FacebookException error)
                    {
                        Logging.logInfo(TAG, "DataReauth.onError " + error);

                        // Error reports the same DataAccessRefreshedData values as cancel; the
                        // message appears only in the log.
                        DataAccessRefreshedData dataAccessRefreshedData = new DataAccessRefreshedData();
                        dataAccessRefreshedData.canceled = true;
                        dataAccessRefreshedData.declinedPermissions = null;
                        dataAccessRefreshedData.success = false;
                        GetEventQueue().add(SdkEvent.create(dataAccessRefreshedData));

                        // Run a /me request to report the current session state to the caller.
                        checkAccessToken(AccessToken.getCurrentAccessToken());
                    }
                }
        );
    }

    // Joins the strings with commas; returns null for a null or empty set.
    private static String join(Set<String> stringSet)
    {
        if (stringSet == null || stringSet.isEmpty())
            return null;

        StringBuilder joined = new StringBuilder();
        for (String current : stringSet)
            joined.append(current).append(",");
        // Removes the trailing comma. For example, {"email","user_friends"} builds
        // "email,user_friends," and returns "email,user_friends"; the order follows the set's
        // iteration order.
        joined.deleteCharAt(joined.length() - 1);
        return joined.toString();
    }

    /**
     * Chooses one flow from the current token: no token means interactive login or a failure event
     * when silent; an expired token queues an expired failure. Expired data access triggers
     * reauthorization only when not silent. Every other case, including silent with expired data
     * access, gets the /me check.
     */
    @UsedByNativeCode
    public void open(boolean silent, String[] permissions)
    {
        // Events still queued from earlier flows are discarded, so the next poll reflects only
        // this open.
        eventQueue.clear();

        Logging.logInfo(TAG, "Opening fb session");
        Logging.logInfo(TAG, "silent: " + silent);
        Logging.logInfo(TAG, "permissions: " + Arrays.asList(permissions));

        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (null == accessToken)
        {
            if (!silent)
                login(permissions);
            else
            {
                OpenSessionEventData openSessionEventData = new OpenSessionEventData();
                openSessionEventData.expired = false;
                openSessionEventData.success = false;
                openSessionEventData.errorMessage = "Silent login request with no access token";
                Logging.logError(TAG, "Error: " + openSessionEventData.errorMessage);
                GetEventQueue().add(SdkEvent.create(openSessionEventData));
            }
        }
        else if (accessToken.isExpired())
        {
            // A token past its expiry gets no network check; the event carries the expiry time in
            // its message.
            OpenSessionEventData openSessionEventData = new OpenSessionEventData();
            openSessionEventData.expired = true;
            openSessionEventData.success = false;
            openSessionEventData.errorMessage = "Session expired on " + accessToken.getExpires();
            Logging.logError(TAG, "Error: " + openSessionEventData.errorMessage);
            GetEventQueue().add(SdkEvent.create(openSessionEventData));
        }
        else if (accessToken.isDataAccessExpired() && !silent)
        {
            // data access expired - reauthorize
            reauthorizeDataAccess(accessToken);
        }
        else
        {
            // make a /me request to check that the token is valid before sending the openSession event
            checkAccessToken(accessToken);
        }
    }

    /**
     * Clears the queue before logging out, so a token-change event produced by this logout is not
     * removed by the clear.
     */
    @UsedByNativeCode
    public static void logout()
    {
        eventQueue.clear();

        Logging.logInfo(TAG, "logout");
        LoginManager.getInstance().logOut();
    }
}
