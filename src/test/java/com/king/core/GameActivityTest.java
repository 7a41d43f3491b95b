/*
 * Drives GameActivity under Robolectric, with NativeApplication replaced by a shadow that records
 * each call and the thread it ran on. This lets the tests check what reached the game thread and
 * in what order. The Game subclass adds an accelerometer sensor and sets immersive mode before the
 * activity's own onCreate. The tests cover lifecycle events and opened URLs, keyboard editing
 * through text filters, rotated accelerometer readings, orientation flags, immersive mode, volume
 * and menu keys, and sending a stored crash report to a local HTTP server. Calls that arrive
 * before setPlatformSetup are expected to be held until it is set.
 */
package com.king.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;

import com.king.core.activityhelper.ActivityHelper;
import com.king.ksdk.ShadowKingSDK;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {GameActivityTest.ShadowNativeApplication.class, ShadowKingSDK.ShadowOpenUrlSystem.class})
public class GameActivityTest {
    // Written by the shadow from the game and main threads and read by the tests, hence the
    // synchronized list. Each entry is the thread label, a space and the call.
    static final List<String> calls = Collections.synchronizedList(new ArrayList<>());
    // What the shadow returns as the pending crash report; null means none.
    static String crashReport;

    @Implements(NativeApplication.class)
    public static class ShadowNativeApplication {
        private static void record(String call) {
            // Labels a call "ui" when it runs on the main looper and otherwise uses the thread's
            // name, giving entries such as "GameThread menuDown".
            calls.add((Looper.myLooper() == Looper.getMainLooper() ? "ui" : Thread.currentThread().getName()) + " " + call);
        }

        @Implementation protected String getCrashReportIfAvailable() { return crashReport; }
        @Implementation protected void removeCrashReport() { record("removeCrashReport"); }
        @Implementation protected void onSystemEvent(int systemEvent) {
            // The event number is used as an ordinal of ESystemEvent to record its name, so it
            // must be in range.
            record(NativeApplication.ESystemEvent.values()[systemEvent].name());
        }
        @Implementation protected void onAccelerometer(float x, float y, float z) { record("accelerometer " + x + " " + y + " " + z); }
        @Implementation protected void onMenuKeyDown() { record("menuDown"); }
        @Implementation protected void onMenuKeyUp() { record("menuUp"); }
        @Implementation protected boolean shouldRejectTextInputChanges(long filterObject, String nextText) {
            // Rejects a text change only for filter object 77 when the new text contains "x"; the
            // keyboard test uses 77 to see a refusal and 0 to see the same key accepted.
            return filterObject == 77 && nextText.contains("x");
        }
    }

    /** A game's main activity, as a game built on the SDK writes it. */
    public static class Game extends GameActivity {
        /**
         * Static because Robolectric constructs the activity itself; setUp resets it to false
         * before each test.
         */
        static boolean immersive;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // Both the sensor and the immersive setting are in place before super.onCreate runs.
            shadowOf((SensorManager) getSystemService(SENSOR_SERVICE)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
            setEnableImmersiveMode(immersive);
            super.onCreate(savedInstanceState);
        }
    }

    private final List<String> seen = new ArrayList<>();
    // Records ActivityHelper's lifecycle callbacks in order; it is removed in tearDown so that it
    // does not outlive the test.
    private final ActivityHelper.ActivityLifeCycleListener listener = new ActivityHelper.ActivityLifeCycleListener() {
        @Override public void onCreate(Bundle savedInstanceState) { seen.add("create"); }
        @Override public void onResume() { seen.add("resume"); }
        @Override public void onPause() { seen.add("pause"); }
        @Override public void onDestroy() { seen.add("destroy"); }
        @Override public void onNewIntent(Intent intent) { seen.add("newIntent"); }
    };

    @Before
    public void setUp() throws Exception {
        ShadowKingSDK.newProcess();
        // Static state shared with the shadow is cleared so that one test's calls or crash report
        // cannot leak into the next.
        calls.clear();
        crashReport = null;
        Game.immersive = false;
        ActivityHelper.getInstance().addActivityLifeCycleListener(listener);
    }

    @After
    public void tearDown() {
        ActivityHelper.getInstance().removeActivityLifeCycleListener(listener);
    }

    // Posts a task to the game thread and waits up to five seconds for it to run; the tests use
    // this to let work queued before it reach the shadow first.
    private static void drainGameThread(GameActivity game) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        game.runOnGameThread(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    // Completes startup by giving the activity its platform setup and draining the game thread,
    // then clears the calls made during startup so a test sees only its own.
    private static Game started(ActivityController<Game> controller) throws InterruptedException {
        Game game = controller.get();
        game.setPlatformSetup(new PlatformSetup());
        drainGameThread(game);
        calls.clear();
        return game;
    }

    @Test
    public void lifecycleEventsReachTheGameThreadInOrder() throws Exception {
        ActivityController<Game> controller = Robolectric.buildActivity(Game.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("tbgame://gift?code=A1"))).create().start().resume();
        // All of these happen before setPlatformSetup, and the assertion after them expects no
        // call to have reached the shadow yet.
        controller.pause().resume().newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("tbgame://gift?code=B2")));
        controller.get().onLowMemory();
        assertTrue(calls.isEmpty());

        Game game = controller.get();
        game.setPlatformSetup(new PlatformSetup());
        drainGameThread(game);
        // Each resume gives WILL_ENTER_FOREGROUND then DID_BECOME_ACTIVE, the pause gives
        // WILL_RESIGN_ACTIVE then DID_ENTER_BACKGROUND, and onLowMemory adds the memory warning.
        // All of them run on GameThread, in the order the activity received them.
        assertEquals(List.of(
                "GameThread SYSTEM_EVENT_WILL_ENTER_FOREGROUND", "GameThread SYSTEM_EVENT_DID_BECOME_ACTIVE",
                "GameThread SYSTEM_EVENT_WILL_RESIGN_ACTIVE", "GameThread SYSTEM_EVENT_DID_ENTER_BACKGROUND",
                "GameThread SYSTEM_EVENT_WILL_ENTER_FOREGROUND", "GameThread SYSTEM_EVENT_DID_BECOME_ACTIVE",
                "GameThread SYSTEM_EVENT_DID_RECEIVE_MEMORY_WARNING"), calls);
        // The listener gets no start callback, and the new intent is reported after the second
        // resume.
        assertEquals(List.of("create", "resume", "pause", "resume", "newIntent"), seen);
        // The launch URI and the new intent's URI each reach nativeOnOpenUrl once, in order.
        assertEquals(List.of("nativeOnOpenUrl(tbgame://gift?code=A1)", "nativeOnOpenUrl(tbgame://gift?code=B2)"),
                ShadowKingSDK.calls);
        assertEquals(game, ActivityHelper.getInstance().getActivity());
        assertEquals(game, GameLib.mGameActivity);
    }

    @Test
    public void theKeyboardEditsTheViewsTextThroughItsFilters() throws Exception {
        ActivityController<Game> controller = Robolectric.buildActivity(Game.class).setup();
        Game game = started(controller);
        GameView view = game.getGameView();
        InputMethodManager imm = (InputMethodManager) game.getSystemService(Context.INPUT_METHOD_SERVICE);

        // "hello world" is cut to the limit of 8 characters, giving "hello wo". Filter object 77
        // is the one the shadow checks, and the input type and IME action are expected back in the
        // EditorInfo.
        game.showKeyboard("hello world", 8, 0, 1, InputType.TYPE_CLASS_NUMBER, 77, EditorInfo.IME_ACTION_GO);
        assertTrue(game.isKeyboardShowing());
        assertTrue(shadowOf(imm).isSoftInputVisible());
        assertEquals("hello wo", view.getEditableText().toString());
        EditorInfo info = new EditorInfo();
        view.onCreateInputConnection(info);
        assertEquals(InputType.TYPE_CLASS_NUMBER, info.inputType);
        assertEquals(EditorInfo.IME_ACTION_GO, info.imeOptions & EditorInfo.IME_MASK_ACTION);

        // With the cursor at 2, DEL removes the 'e', turning "hello wo" into "hllo wo". The X key
        // is still consumed, but the filter refuses the change, so the text stays as it was.
        game.setCursorPosition(2);
        assertEquals(2, game.getCursorPosition());
        assertTrue(game.onKeyDown(KeyEvent.KEYCODE_DEL, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL)));
        assertTrue(game.onKeyDown(KeyEvent.KEYCODE_X, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_X)));
        assertEquals("hllo wo", view.getEditableText().toString());
        // Filling the text up to the 8-character limit makes a further digit leave it unchanged.
        view.getEditableText().replace(0, 7, "12345678");
        game.setCursorPosition(8);
        game.onKeyDown(KeyEvent.KEYCODE_9, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_9));
        assertEquals("12345678", view.getEditableText().toString());

        game.hideKeyboard();
        assertFalse(game.isKeyboardShowing());
        assertFalse(shadowOf(imm).isSoftInputVisible());
        // Once the keyboard is hidden, key presses are no longer consumed.
        assertFalse(game.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));

        // A second session with filter 0, where the shadow refuses nothing, so typing X gives
        // "abcx" with the cursor at 4.
        game.showKeyboard("abc", 10, 0, 0, InputType.TYPE_CLASS_TEXT, 0, EditorInfo.IME_ACTION_DONE);
        assertFalse(game.shouldAutoHideKeyboardOnSubmit());
        game.onKeyDown(KeyEvent.KEYCODE_X, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_X));
        assertEquals("abcx", view.getEditableText().toString());
        // After pause, the request to move the cursor to 1 has no effect even once the main looper
        // has run, and the cursor stays at 4.
        controller.pause();
        game.setCursorPosition(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, game.getCursorPosition());
    }

    @Test
    public void accelerometerReadingsAreTurnedAndFiltered() throws Exception {
        // The display is rotated before the activity starts. The expected reading (-1.8, 0.9, 9.0)
        // is the raw (1, 2, 10) with x and y swapped and the new x negated, which gives (-2, 1,
        // 10), each then reported at 0.9 of its value.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        Game game = started(Robolectric.buildActivity(Game.class).setup());
        ShadowSensorManager sensors = shadowOf((SensorManager) game.getSystemService(Context.SENSOR_SERVICE));
        // No listener is registered until initAccelerometer is called, and releaseAccelerometer
        // removes it again.
        assertFalse(sensors.hasListener(game));

        game.initAccelerometer();
        assertEquals(1, sensors.getListeners().size());
        Sensor accelerometer = ((SensorManager) game.getSystemService(Context.SENSOR_SERVICE)).getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(new float[] {1f, 2f, 10f}).setTimestamp(1).build());
        drainGameThread(game);
        assertEquals(List.of("GameThread accelerometer -1.8 0.9 9.0"), calls);

        game.releaseAccelerometer();
        assertTrue(sensors.getListeners().isEmpty());
    }

    @Test
    public void orientationsImmersiveModeAndKeys() throws Exception {
        Game.immersive = true;
        Game game = started(Robolectric.buildActivity(Game.class).setup());
        int immersive = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        // Masking with the immersive flags makes other visibility bits irrelevant to the check.
        assertEquals(immersive, game.getWindow().getDecorView().getSystemUiVisibility() & immersive);

        // Each row holds the portrait, landscape, reverse-portrait and reverse-landscape flags,
        // matched with expected by index. Portrait with its reverse gives sensor portrait, a
        // single flag gives that fixed orientation, and mixing portrait with landscape or allowing
        // nothing gives unspecified.
        boolean[][] flags = {{true, false, true, false}, {false, true, false, true}, {true, false, false, false},
                {false, true, false, false}, {false, false, true, false}, {false, false, false, true},
                {true, true, false, false}, {false, false, false, false}};
        int[] expected = {ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE,
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE,
                ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT, ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE,
                ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED};
        for (int i = 0; i < flags.length; i++) {
            game.setAllowedOrientations(flags[i][0], flags[i][1], flags[i][2], flags[i][3]);
            assertEquals("case " + i, expected[i], game.getRequestedOrientation());
        }

        AudioManager audio = (AudioManager) game.getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Volume keys are consumed and step the music stream. From max minus 1, two presses up end
        // at max, and from 1, two presses down end at 0, so the volume never goes past either end.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, max - 1, 0);
        assertTrue(game.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        game.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);
        game.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertTrue(game.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // The menu key is consumed, and both its down and up presses reach the game thread in
        // order.
        assertTrue(game.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
        game.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        drainGameThread(game);
        assertEquals(List.of("GameThread menuDown", "GameThread menuUp"), calls);
    }

    // Each request the local server receives, stored as its Content-Type header, a space and the
    // gunzipped body.
    private final List<String> received = Collections.synchronizedList(new ArrayList<>());

    private HttpServer crashServer(String answer) throws Exception {
        // Port 0 lets the system choose a free port, which the tests read back through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/crash", exchange -> {
            // The body is gunzipped here, so the report is expected to arrive gzip-compressed.
            received.add(exchange.getRequestHeaders().getFirst("Content-Type") + " "
                    + new String(new GZIPInputStream(exchange.getRequestBody()).readAllBytes(), StandardCharsets.UTF_8));
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    // Puts the host and the delete flag into the application's metadata, stores a report, and
    // creates a new activity. It then polls up to five seconds for a request, waits 200 ms more,
    // and runs the main looper so that a removal made on the main thread is recorded. Once
    // received holds anything, the polling loop ends at once, leaving only the fixed pause.
    private void launchWithCrashReport(String host, boolean deleteReport) throws Exception {
        Bundle metaData = new Bundle();
        metaData.putString("FFCrashSenderHost", host);
        metaData.putBoolean("FFCrashSenderDeleteReport", deleteReport);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).applicationInfo.metaData = metaData;
        crashReport = "{\"crash\":\"boom\"}";
        Robolectric.buildActivity(Game.class).create();
        long end = System.currentTimeMillis() + 5000;
        while (received.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aSentCrashReportIsRemovedWhenTheSettingSaysSo() throws Exception {
        HttpServer server = crashServer("{\"status\":\"ok\"}");
        try {
            String host = "http://127.0.0.1:" + server.getAddress().getPort() + "/crash";
            launchWithCrashReport(host, true);
            assertEquals(List.of("application/json; charset=UTF-8 {\"crash\":\"boom\"}"), received);
            // After a successful answer, the report is removed on the main thread.
            assertEquals(List.of("ui removeCrashReport"), calls);

            calls.clear();
            // With the delete flag false, the report is sent again but not removed.
            launchWithCrashReport(host, false);
            assertTrue(calls.isEmpty());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void aCrashReportIsKeptOnAnErrorAnswerOrAnInvalidEndpoint() throws Exception {
        // An error answer still counts as a received request, but the report is kept.
        HttpServer server = crashServer("{\"error\":{\"code\":500,\"message\":\"broken\"}}");
        try {
            launchWithCrashReport("http://127.0.0.1:" + server.getAddress().getPort() + "/crash", true);
            assertEquals(1, received.size());
            // With an invalid host, no request is made, so the count stays at 1; because received
            // is already non-empty, only the 200 ms pause stands in for the wait.
            launchWithCrashReport("not a url", true);
            assertEquals(1, received.size());
            assertTrue(calls.isEmpty());
        } finally {
            server.stop(0);
        }
    }
}
