/*
 * The tests launch UnityMainActivity from the manifest's launcher intent and check two lists. seen
 * records, in order, what the ActivityHelper listeners received. ShadowKingSDK.calls records what
 * reached the native side. setUp resets the shadow and the web view listener, then registers the
 * listeners. tearDown removes them, so they do not build up on the ActivityHelper singleton from
 * one test to the next. The second test shows that KingSDK.init(activity, false) cuts off the
 * listener relay while the native calls go on.
 */
package com.ralririo.trainbillionaire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.king.core.activityhelper.ActivityHelper;
import com.king.ksdk.KingSDK;
import com.king.ksdk.ShadowKingSDK;
import com.king.sdk.core.KsdkCoreActivityHelper;
import com.king.sdk.platform_interfaces.Device;
import com.king.web.WebViewHelper;
import com.king.web.WebViewListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowKingSDK.class, ShadowKingSDK.ShadowOpenUrlSystem.class})
public class UnityMainActivityTest {
    // The listener has no start or stop callback, so a start or stop step adds no entry.
    private final List<String> seen = new ArrayList<>();
    private final ActivityHelper.ActivityLifeCycleListener lifeCycle = new ActivityHelper.ActivityLifeCycleListener() {
        @Override public void onCreate(Bundle savedInstanceState) { seen.add("create"); }
        @Override public void onResume() { seen.add("resume"); }
        @Override public void onPause() { seen.add("pause"); }
        @Override public void onDestroy() { seen.add("destroy"); }
        @Override public void onNewIntent(Intent intent) { seen.add("newIntent " + intent.getDataString()); }
    };
    // Only the two codes are recorded. A RESULT_OK reply is recorded as "result 7 -1".
    private final ActivityHelper.ActivityResultListener result =
            (requestCode, resultCode, data) -> seen.add("result " + requestCode + " " + resultCode);

    @Before
    public void setUp() throws Exception {
        // Runs first, so that the exact-list assertion on ShadowKingSDK.calls sees only this
        // test's calls.
        ShadowKingSDK.newProcess();
        WebViewHelper.mWebViewListener = null;
        ActivityHelper.getInstance().addActivityLifeCycleListener(lifeCycle);
        ActivityHelper.getInstance().addActivityResultListener(result);
    }

    @After
    public void tearDown() {
        ActivityHelper.getInstance().removeActivityLifeCycleListener(lifeCycle);
        ActivityHelper.getInstance().removeActivityResultListener(result);
    }

    private static ActivityController<UnityMainActivity> launch(String link) {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Confirms that the manifest's launcher entry is this activity, so the tests drive the
        // real entry point.
        assertEquals(UnityMainActivity.class.getName(), launcher.getComponent().getClassName());
        // A null link clears the data. launch(null) therefore produces no nativeOnOpenUrl call on
        // create.
        return Robolectric.buildActivity(UnityMainActivity.class, launcher.setData(link == null ? null : Uri.parse(link)));
    }

    @Test
    public void launchRunsInitAndRelaysEveryCallback() {
        ActivityController<UnityMainActivity> controller = launch("tbgame://gift?code=A1").create();
        UnityMainActivity activity = controller.get();
        assertSame(activity, ActivityHelper.getInstance().getActivity());
        assertSame(activity, KsdkCoreActivityHelper.getInstance().getActivity());
        assertSame(activity.getApplicationContext(), Device.mContext);
        WebViewListener installed = WebViewHelper.mWebViewListener;
        KingSDK.init(activity);
        assertSame(installed, WebViewHelper.mWebViewListener);

        controller.start().resume().newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("game://open")));
        Intent request = new Intent("pick");
        activity.startActivityForResult(request, 7);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent("picked"));
        controller.pause().stop().destroy();
        // After destroy, ActivityHelper must no longer hold the activity.
        assertEquals(null, ActivityHelper.getInstance().getActivity());
        // A fresh launch after destroy adds the final "create" and nativeOnOpenUrl for B2. This
        // shows that the relay still works for a new instance.
        launch("tbgame://gift?code=B2").create();

        assertEquals(Arrays.asList("create", "resume", "newIntent game://open", "result 7 -1", "pause", "destroy",
                "create"), seen);
        // Create, resume, pause and destroy send nothing to the native side. Only links, new
        // intents and results appear here.
        assertEquals(Arrays.asList("nativeOnOpenUrl(tbgame://gift?code=A1)", "nativeOnOpenUrl(game://open)",
                "nativeOnNewIntent(game://open)", "nativeOnActivityResult(7, -1, picked)",
                "nativeOnOpenUrl(tbgame://gift?code=B2)"), ShadowKingSDK.calls);
    }

    @Test
    public void initWithoutForwardingStopsTheRelayButNotTheNativeSide() {
        ActivityController<UnityMainActivity> controller = launch(null).create().start().resume();
        // Forwarding is switched off after resume. From this point the listeners get nothing,
        // while nativeOnNewIntent still arrives. Unlike the first test, no nativeOnOpenUrl is
        // expected for this link.
        KingSDK.init(controller.get(), false);
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("game://later"))).pause();

        assertEquals(Arrays.asList("create", "resume"), seen);
        assertEquals(Arrays.asList("nativeOnNewIntent(game://later)"), ShadowKingSDK.calls);
    }
}
