/*
 * Each step's action runs first, so the ActivityHelper listeners print their callbacks as they
 * happen. step then prints and drains the static ShadowKingSDK.calls list, which puts the native
 * calls made during that step below the listener lines. The test asserts nothing; its output is
 * the whole result. The listeners registered here are never removed from the ActivityHelper
 * singleton.
 */
package com.ralririo.trainbillionaire;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.king.core.activityhelper.ActivityHelper;
import com.king.ksdk.ShadowKingSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The README's start command: launches UnityMainActivity in Robolectric from the manifest's
 * launcher intent, takes it through its lifecycle and prints what reached the SDK at each step.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowKingSDK.class, ShadowKingSDK.ShadowOpenUrlSystem.class})
public class Start {
    private static void seen(String what) {
        System.out.println("    ActivityHelper listener: " + what);
    }

    // Prints the step name before running the action, so the output lines that follow belong to
    // it.
    private static void step(String name, Runnable action) {
        System.out.println(name);
        action.run();
        for (String call : ShadowKingSDK.calls) {
            System.out.println("    native: " + call);
        }
        // Clearing after each step keeps one step's native calls from being printed again under
        // the next.
        ShadowKingSDK.calls.clear();
    }

    @Test
    public void start() {
        ActivityHelper.getInstance().addActivityLifeCycleListener(new ActivityHelper.ActivityLifeCycleListener() {
            @Override public void onCreate(Bundle savedInstanceState) { seen("onCreate"); }
            @Override public void onResume() { seen("onResume"); }
            @Override public void onPause() { seen("onPause"); }
            @Override public void onDestroy() { seen("onDestroy"); }
            @Override public void onNewIntent(Intent intent) { seen("onNewIntent " + intent.getDataString()); }
        });
        ActivityHelper.getInstance().addActivityResultListener((requestCode, resultCode, data) ->
                seen("onActivityResult " + requestCode + " " + resultCode + " " + data.getAction()));

        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        System.out.println("launcher intent: " + launcher);
        ActivityController<UnityMainActivity> controller = Robolectric.buildActivity(UnityMainActivity.class, launcher);
        // Robolectric builds the activity object before create, so this reference is the same one
        // that the later steps drive.
        UnityMainActivity activity = controller.get();
        step("create", controller::create);
        // Printed right after create, to show whether ActivityHelper already holds this activity.
        System.out.println("    title " + activity.getTitle() + ", ActivityHelper holds " + ActivityHelper.getInstance().getActivity());
        step("start", controller::start);
        step("resume", controller::resume);
        // The deep link goes to an activity that is already resumed, so it arrives through
        // onNewIntent and not through a new create.
        step("new intent", () -> controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("trainbillionaire://open?from=start"))));
        step("activity result", () -> {
            Intent request = new Intent(Intent.ACTION_PICK);
            activity.startActivityForResult(request, 1);
            // receiveResult matches the request intent given to startActivityForResult, so the
            // result comes back with request code 1.
            shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent("picked"));
        });
        step("pause", controller::pause);
        step("stop", controller::stop);
        step("destroy", controller::destroy);
        // Printed after destroy, to show whether ActivityHelper still holds the finished activity.
        System.out.println("    ActivityHelper holds " + ActivityHelper.getInstance().getActivity());
        // new Intent(launcher) copies the launcher intent, so setData leaves the original
        // unchanged. The second activity is only created and is never taken further through its
        // lifecycle.
        step("launch again, from a link", () -> Robolectric.buildActivity(UnityMainActivity.class,
                new Intent(launcher).setData(Uri.parse("tbgame://gift?code=B2"))).create());
    }
}
