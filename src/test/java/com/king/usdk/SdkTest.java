/*
 * Tests private methods of Sdk through reflection against a Robolectric activity: opening a URL,
 * opening an app with a deep link, and scheduling a task. The shadow replaces executeTask so it
 * records the task id and whether it ran on the main looper, which shows where scheduleTask
 * delivers the task. Anything Sdk posts to the main thread runs only when the test idles the main
 * looper.
 */
package com.king.usdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SdkTest.ShadowSdk.class)
public class SdkTest {
    /**
     * Filled by the shadow while the main looper idles and read by the test afterwards.
     */
    static final List<String> executed = new ArrayList<>();

    @Implements(Sdk.class)
    public static class ShadowSdk {
        @Implementation
        protected void executeTask(long aTask) {
            // Tags the id with the thread, so task 7 run on the main looper records 7 on ui.
            executed.add(aTask + (Looper.myLooper() == Looper.getMainLooper() ? " on ui" : " elsewhere"));
        }
    }

    private Activity activity;
    private Sdk sdk;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        sdk = new Sdk(42, activity);
    }

    /**
     * Finds a declared method by its exact parameter types, so the types must match the signature,
     * for example long.class rather than Long for scheduleTask; exceptions thrown by the method
     * come back wrapped by invoke.
     */
    private Object call(String name, Class<?>[] types, Object... args) throws Exception {
        Method method = Sdk.class.getDeclaredMethod(name, types);
        method.setAccessible(true);
        return method.invoke(sdk, args);
    }

    @Test
    public void launchUrlStartsTheUrlOnlyWhenSomethingHandlesIt() throws Exception {
        Class<?>[] types = {String.class};
        // While nothing resolves the view intent, launchUrl returns false and starts no activity.
        assertFalse((Boolean) call("launchUrl", types, "https://example.com/offer"));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.browser";
        browser.activityInfo.name = "Browser";
        // Registering a handler for the same ACTION_VIEW intent makes it resolvable, so launchUrl
        // now returns true.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/offer")), browser);
        assertTrue((Boolean) call("launchUrl", types, "https://example.com/offer"));
        // Idling lets any work launchUrl posted to the main thread run before the started intent
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://example.com/offer", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void launchAppOpensAnInstalledPackageWithTheDeepLink() throws Exception {
        Class<?>[] types = {String.class, String.class};
        // An uninstalled package gives false; the app's own package opens its main activity with
        // the deep link as data.
        assertFalse((Boolean) call("launchApp", types, "com.not.installed", "game://x"));
        assertTrue((Boolean) call("launchApp", types, activity.getPackageName(), "game://level/3"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("game://level/3", started.getDataString());
        assertEquals("com.ralririo.trainbillionaire.UnityMainActivity", started.getComponent().getClassName());
    }

    @Test
    public void scheduleTaskRunsTheTaskOnTheUiThread() throws Exception {
        executed.clear();
        // Calling from another thread shows the task is handed to the main thread rather than run
        // in place: nothing is recorded until the looper idles.
        Thread game = new Thread(() -> {
            try {
                call("scheduleTask", new Class<?>[] {long.class}, 7L);
            } catch (Exception e) {
                // invoke throws checked exceptions, which a Runnable cannot, so they are rethrown
                // unchecked; the thread then dies and the later assertion fails.
                throw new RuntimeException(e);
            }
        });
        game.start();
        game.join();
        assertTrue(executed.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("7 on ui"), executed);
    }
}
