/*
 * Tests local and push notifications under Robolectric: scheduling through JobScheduler or, with
 * the job service disabled, through AlarmManager; posting the custom layout; taps and discards;
 * and FCM tokens and messages. Two shadows replace the static callbacks into the game and the
 * plugin's token callback, so each appends a line to calls. Taps, discards and received pushes
 * reach calls only when NotificationModule.update runs, while tokens arrive at once. inFront sets
 * whether the app process counts as foreground, which decides whether a due local notification is
 * posted; setUp puts every test in the background.
 */
package com.king.usdk.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.PersistableBundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.king.usdk.notification.plugin.fcm.FcmListenerService;
import com.king.usdk.notification.plugin.fcm.InstanceIDListenerService;
import com.king.usdk.notification.plugin.fcm.NotificationPluginFcm;
import com.ralririo.trainbillionaire.UnityMainActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSystem;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {NotificationModuleTest.ShadowModule.class, NotificationModuleTest.ShadowPlugin.class})
public class NotificationModuleTest {
    // One line per shadowed callback, in call order; emptied in setUp.
    static final List<String> calls = new ArrayList<>();

    @Implements(NotificationModule.class)
    public static class ShadowModule {
        @Implementation protected static void onLocalNotificationClicked(String message, String trackingType, String payload) {
            calls.add("local clicked " + message + " " + trackingType + " " + payload);
        }
        @Implementation protected static void onLocalNotificationDiscarded(String message, String trackingType, String payload) {
            calls.add("local discarded " + message + " " + trackingType + " " + payload);
        }
        /**
         * Records only the first four arguments; no test compares the other three.
         */
        @Implementation protected static void onPushNotificationReceived(String a, String b, String c, String d, String e, String f, String g) {
            calls.add("push received " + a + " " + b + " " + c + " " + d);
        }
        @Implementation protected static void onPushNotificationClicked(String a, String b, String c, String d, String e, String f, String g) {
            // Clicks and discards record the second to fourth arguments and leave out the first.
            calls.add("push clicked " + b + " " + c + " " + d);
        }
        @Implementation protected static void onPushNotificationDiscarded(String a, String b, String c, String d, String e, String f, String g) {
            calls.add("push discarded " + b + " " + c + " " + d);
        }
    }

    @Implements(NotificationPluginFcm.class)
    public static class ShadowPlugin {
        /**
         * Records each device token the plugin reports, including repeats.
         */
        @Implementation protected static void onDeviceIdRegistered(String deviceId) { calls.add("token " + deviceId); }
    }

    // Gives each test a fresh folder for image files, removed after the test.
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private UnityMainActivity activity;
    private Context app;

    @Before
    public void setUp() {
        calls.clear();
        activity = Robolectric.buildActivity(UnityMainActivity.class).setup().get();
        app = RuntimeEnvironment.getApplication();
        // Every test starts in the background, where due local notifications are posted.
        inFront(false);
    }

    /** Puts the app in front of the user or behind. */
    public static void inFront(boolean front) {
        Context app = RuntimeEnvironment.getApplication();
        // A single process entry for this package; FOREGROUND puts the app in front and CACHED
        // puts it behind.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = app.getPackageName();
        process.importance = front ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        // Replaces the whole process list, so this entry is the only one the module sees.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(List.of(process));
    }

    /** Runs a job as the system does when its time comes. */
    public static boolean runJob(android.app.job.JobService service, JobInfo job) throws Exception {
        // The constructor with the most parameters is chosen via reflection and filled in by
        // parameter type.
        Constructor<?> widest = null;
        for (Constructor<?> constructor : JobParameters.class.getDeclaredConstructors()) {
            if (widest == null || constructor.getParameterCount() > widest.getParameterCount()) {
                widest = constructor;
            }
        }
        Object[] args = new Object[widest.getParameterCount()];
        Class<?>[] types = widest.getParameterTypes();
        // The first int parameter takes the job id and any later int gets 0; PersistableBundle
        // parameters get the job's extras, booleans get false and every other type stays null.
        boolean idSet = false;
        for (int i = 0; i < args.length; i++) {
            if (types[i] == PersistableBundle.class) {
                args[i] = job.getExtras();
            } else if (types[i] == int.class) {
                args[i] = idSet ? 0 : job.getId();
                idSet = true;
            } else if (types[i] == boolean.class) {
                args[i] = false;
            }
        }
        // The chosen constructor may not be accessible, so it is opened before newInstance.
        widest.setAccessible(true);
        // Returns what onStartJob returns; under the JobService contract false means no work is
        // left running for this job.
        return service.onStartJob((JobParameters) widest.newInstance(args));
    }

    // Copies the badge.png asset into the temporary folder under the given name and returns its
    // path, so tests pass a real image file.
    private String image(String name) throws Exception {
        File file = new File(temp.getRoot(), name);
        try (InputStream in = app.getAssets().open("badge.png")) {
            Files.copy(in, file.toPath());
        }
        return file.getPath();
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    // Inflates the posted notification's custom content view into a new parent so its child views
    // can be read; throws a NullPointerException if nothing is posted under id.
    private View shown(int id) {
        Notification notification = shadowOf(notifications()).getNotification(id);
        return notification.contentView.apply(app, new FrameLayout(app));
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void schedulesAJobThatPostsTheNotification() throws Exception {
        NotificationModule module = new NotificationModule(activity);
        String media = image("media.png");
        // Due 60 seconds after Robolectric's controlled clock, so the job's minimum latency is
        // exactly 60000; a media image is given and no background.
        module.scheduleLocalNotification(5, ShadowSystem.currentTimeMillis() + 60000, "Depot", "Trains are back", "m5", "daily",
                "title_depot", media, null, Color.RED);
        JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // The job is stored under the notification id, 5.
        JobInfo job = jobs.getPendingJob(5);
        assertEquals(60000, job.getMinLatencyMillis());

        // With the app in front the job returns false and posts nothing.
        inFront(true);
        assertFalse(runJob(Robolectric.buildService(JobSchedulerService.class).create().get(), job));
        assertNull(shadowOf(notifications()).getNotification(5));
        inFront(false);
        // In the background the same job posts notification 5 with title, text and red title, the
        // media image shown, the background hidden and the app icon as small icon.
        runJob(Robolectric.buildService(JobSchedulerService.class).create().get(), job);
        View view = shown(5);
        assertEquals("Depot", text(view, R.id.notification_title));
        assertEquals("Trains are back", text(view, R.id.notification_text));
        assertEquals(Color.RED, ((TextView) view.findViewById(R.id.notification_title)).getCurrentTextColor());
        assertEquals(View.VISIBLE, view.findViewById(R.id.notification_image).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.background_image).getVisibility());
        assertEquals(app.getApplicationInfo().icon, shadowOf(notifications()).getNotification(5).getSmallIcon().getResId());

        // Cancels the pending job as well as the posted notification.
        module.cancelAllNotifications(10);
        assertTrue(jobs.getAllPendingJobs().isEmpty());
        assertEquals(0, shadowOf(notifications()).size());
    }

    @Test
    public void withoutTheJobServiceAnAlarmPostsTheNotification() throws Exception {
        // With the job service disabled the module schedules an alarm at the given trigger time
        // instead.
        app.getPackageManager().setComponentEnabledSetting(new ComponentName(app, JobSchedulerService.class),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
        NotificationModule module = new NotificationModule(activity);
        String background = image("bg.png");
        module.scheduleLocalNotification(3, 123456789L, "Station", "Open", "m3", "weekly", "title_station", null,
                background, Color.WHITE);
        // Scheduling id 3 a second time wins: the alarm's intent carries Closed.
        module.scheduleLocalNotification(3, 123456789L, "Station", "Closed", "m3", "weekly", "title_station", null,
                background, Color.WHITE);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        assertEquals(123456789L, shadowOf(alarms).peekNextScheduledAlarm().triggerAtTime);
        // The alarm's saved intent is started on AlarmService, as firing the alarm would, which
        // posts notification 3.
        Intent fired = shadowOf(shadowOf(alarms).peekNextScheduledAlarm().operation).getSavedIntent();
        Robolectric.buildService(AlarmService.class, fired).create().startCommand(0, 1);
        // A background image and no media image make the background view visible.
        assertEquals(View.VISIBLE, shown(3).findViewById(R.id.background_image).getVisibility());
        assertEquals("Closed", text(shown(3), R.id.notification_text));

        // Cancelling removes the pending alarm as well as the notification.
        module.cancelAllNotifications(5);
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
        assertEquals(0, shadowOf(notifications()).size());
    }

    @Test
    public void tapsAndDiscardsReachTheGameOnUpdate() throws Exception {
        NotificationModule module = new NotificationModule(activity);
        // Posts local notification 7 directly; its content intent targets the game's activity.
        new Notifier(app).showNotification(new NotificationData(7, UnityMainActivity.class.getName(), "Depot", "Back",
                "daily", "m7", "title_depot", true, null, null, Color.WHITE));
        Notification local = shadowOf(notifications()).getNotification(7);
        Intent tap = shadowOf(local.contentIntent).getSavedIntent();
        assertEquals(UnityMainActivity.class.getName(), tap.getComponent().getClassName());
        // The tap goes to the module as the activity would receive it, and the delete intent goes
        // to the broadcast receiver as a discard.
        module.handleNotificationIntent(tap);
        new NotificationBroadcastReceiver().onReceive(app, shadowOf(local.deleteIntent).getSavedIntent());

        new Notifier(app).showNotification(new NotificationData(8, UnityMainActivity.class.getName(), "News", "Read",
                "promo", "m8", "", false, null, null, Color.WHITE, null, "game://news", "pl8", "", "{}", "{}"));
        Notification push = shadowOf(notifications()).getNotification(8);
        assertEquals("game://news", shadowOf(push.contentIntent).getSavedIntent().getDataString());
        module.handleNotificationIntent(shadowOf(push.contentIntent).getSavedIntent());
        PendingIntent discard = push.deleteIntent;
        // A discard arrives as a broadcast, so it is handed to the receiver like the local one.
        assertTrue(shadowOf(discard).isBroadcastIntent());
        new NotificationBroadcastReceiver().onReceive(app, shadowOf(discard).getSavedIntent());

        // Nothing reaches the game until update, which then delivers the four events in the order
        // they happened.
        assertTrue(calls.isEmpty());
        module.update();
        assertEquals(List.of("local clicked title_depot daily m7", "local discarded title_depot daily m7",
                "push clicked promo pl8 m8", "push discarded promo pl8 m8"), calls);

        // Follows the notification manager's enabled flag.
        assertTrue(module.areNotificationsEnabled());
        shadowOf(notifications()).setNotificationsEnabled(false);
        assertFalse(module.areNotificationsEnabled());
    }

    @Test
    public void pushMessagesAndTokensThroughTheFcmPlugin() throws Exception {
        NotificationPluginFcm plugin = new NotificationPluginFcm(activity);
        // With Play services missing and no token, push is unsupported, enabling fails and push
        // stays off.
        GoogleApiAvailability.getInstance().setResult(ConnectionResult.SERVICE_MISSING);
        FirebaseInstanceId.getInstance().setToken(null);
        assertFalse(plugin.isPushNotificationSupported());
        assertFalse(plugin.enableNotification());
        assertFalse(plugin.isPushNotificationsEnabled());

        GoogleApiAvailability.getInstance().setResult(ConnectionResult.SUCCESS);
        FirebaseInstanceId.getInstance().setToken("device-1");
        // With services present and a token, enabling succeeds and reports the token; the token
        // refresh service reports it again, giving two lines.
        assertTrue(plugin.enableNotification());
        assertTrue(plugin.isPushNotificationsEnabled());
        Robolectric.buildService(InstanceIDListenerService.class, new Intent(FirebaseInstanceIdService.ACTION)).create().startCommand(0, 1);
        assertEquals(List.of("token device-1", "token device-1"), calls);
        calls.clear();

        // Extras carry title, text, tracking type, payload, message id, an id and a title color
        // code.
        Intent message = new Intent(FirebaseMessagingService.ACTION).putExtra("title", "Sale").putExtra("message", "50% off")
                .putExtra("tt", "promo").putExtra("pl", "p1").putExtra("msgid", "m9").putExtra("id", "99")
                .putExtra("textColorCode", "#12345");
        Robolectric.buildService(FcmListenerService.class, message).create().startCommand(0, 1);
        assertEquals(1, shadowOf(notifications()).size());
        // The push is posted under id 0x00010001, not under its id extra 99.
        assertEquals("Sale", text(shown(0x00010001), R.id.notification_title));
        // For this color code the title is drawn white.
        assertEquals(Color.WHITE, ((TextView) shown(0x00010001).findViewById(R.id.notification_title)).getCurrentTextColor());
        // With the app in front, a second copy of the message leaves the count at one.
        inFront(true);
        Robolectric.buildService(FcmListenerService.class, message).create().startCommand(0, 2);
        assertEquals(1, shadowOf(notifications()).size());

        // A new NotificationModule's update delivers both received messages, so the pending events
        // do not belong to a single module instance.
        new NotificationModule(activity).update();
        assertEquals(List.of("push received 50% off promo p1 m9", "push received 50% off promo p1 m9"), calls);
    }
}
