package com.king.kvast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralririo.trainbillionaire.UnityMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PlayerTest.ShadowVideoItem.class, PlayerTest.ShadowPlayer.class})
public class PlayerTest {
    static final List<String> calls = new ArrayList<>();

    @Implements(VideoItem.class)
    public static class ShadowVideoItem {
        @Implementation protected void onPrefetched(long instance) { calls.add("prefetched " + instance); }
        @Implementation protected void onError(long instance) { calls.add("error " + instance); }
        @Implementation protected void onCompleted(long instance, long pos) { calls.add("completed " + pos); }
        @Implementation protected void onClick(long instance, int type) { calls.add("click " + type); }
        @Implementation protected void onPlay(long instance, long pos) { calls.add("play " + pos); }
        @Implementation protected void onPause(long instance, long pos) { calls.add("pause " + pos); }
        @Implementation protected void onStop(long instance, long pos, int cause) { calls.add("stop " + pos + " " + cause); }
        @Implementation protected void onUpdate(long instance, long pos) { calls.add("update " + pos); }
    }

    @Implements(Player.class)
    public static class ShadowPlayer {
        @Implementation protected void onBackPressed(long instance) { calls.add("back " + instance); }
    }

    private final List<MediaPlayer> mediaPlayers = new ArrayList<>();
    private ActivityController<UnityMainActivity> controller;
    private Activity activity;
    private Player player;
    private VideoItem item;

    @Before
    public void setUp() {
        calls.clear();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 0));
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> mediaPlayers.add(mediaPlayer));
        controller = Robolectric.buildActivity(UnityMainActivity.class).setup();
        activity = controller.get();
        player = new Player(7, activity);
        item = new VideoItem(activity);
        item.initialize(9);
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static FrameLayout root() {
        return (FrameLayout) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
    }

    private void startPlaying(int ui, String uri) {
        item.prepare(uri);
        idle(0);
        player.setUI(ui);
        player.setVideoItem(item);
        player.onPlay();
        idle(0);
    }

    @Test
    public void playsAVideoFromAnAssetInTheDialog() throws Exception {
        startPlaying(Player.VIDEO_UI_VIDEO, "content:///clip.mp4");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        FrameLayout root = root();
        View controls = root.getChildAt(2);
        assertEquals(View.VISIBLE, controls.getVisibility());
        assertEquals(View.GONE, root.getChildAt(3).getVisibility());
        ImageButton playButton = root.findViewById(R.id.play_button);
        assertEquals(R.drawable.pause, shadowOf(((ImageView) playButton).getDrawable()).getCreatedFromResId());
        assertEquals(30000, ((SeekBar) root.findViewById(R.id.time_bar)).getMax());

        idle(61000 - 30000);
        idle(0);
        assertEquals(List.of("prefetched 9", "play 0", "completed 30000"), calls);

        calls.clear();
        player.restart();
        idle(1500);
        player.update();
        assertEquals("0:01", ((TextView) root.findViewById(R.id.time_label)).getText().toString());
        assertEquals(1500, ((SeekBar) root.findViewById(R.id.time_bar)).getProgress());
        player.seekTo(12000);
        idle(0);
        player.onPause();
        assertEquals(R.drawable.play, shadowOf(((ImageView) playButton).getDrawable()).getCreatedFromResId());
        playButton.performClick();
        ((Button) root.findViewById(R.id.close_button)).performClick();
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        root.performClick();
        assertEquals(View.GONE, controls.getVisibility());
        player.onStop(2);
        idle(0);
        assertFalse(dialog.isShowing());
        assertEquals(List.of("play 0", "update 1500", "pause 12000", "click 1", "click 0", "back 7", "stop 12000 2"), calls);

        // The native thread sets an item and clears it again before the UI thread gets to it.
        Thread nativeThread = new Thread(() -> {
            player.setVideoItem(item);
            player.setVideoItem(null);
        });
        nativeThread.start();
        nativeThread.join();
        idle(0);
    }

    private static void setVideoSize(MediaPlayer mediaPlayer, int width, int height) throws Exception {
        for (String name : new String[] {"videoWidth", "videoHeight"}) {
            Field field = ShadowMediaPlayer.class.getDeclaredField(name);
            field.setAccessible(true);
            field.setInt(shadowOf(mediaPlayer), name.equals("videoWidth") ? width : height);
        }
    }

    @Test
    public void interfacesLayoutAndSizing() throws Exception {
        setVideoSize(mediaPlayers.get(0), 160, 90);
        startPlaying(Player.VIDEO_UI_ADS, "https://cdn.example.com/ad.mp4");
        assertEquals("prefetched 9", calls.get(0));
        FrameLayout root = root();
        View video = root.getChildAt(2), ads = root.getChildAt(3), surface = root.getChildAt(0);
        assertEquals(View.GONE, video.getVisibility());
        assertEquals(View.VISIBLE, ads.getVisibility());
        player.updatePlayerUi(Player.KVAST_UI_COMPONENT_VIDEO_BOTTOM_GRADIENT, Player.VIDEO_UI_ADS, "Install now", true);
        TextView cta = ads.findViewById(R.id.cta_label);
        assertEquals("Install now", cta.getText().toString());
        assertNotNull(cta.getBackground());
        cta.performClick();
        assertEquals("click 6", calls.get(calls.size() - 1));

        player.setUI(Player.VIDEO_UI_VIDEO);
        player.updatePlayerUi(Player.PLAYER_UI_COMPONENT_VIDEO_CLOSE_BUTTON, Player.VIDEO_UI_VIDEO, "", false);
        assertEquals(View.GONE, video.findViewById(R.id.close_button).getVisibility());
        player.setVisibility(false);
        assertEquals(View.VISIBLE, video.findViewById(R.id.close_button).getVisibility());
        player.setUiVisibility(false);
        idle(0);
        assertEquals(View.GONE, video.getVisibility());

        player.setBoundry(false, 10, 20, 400, 300);
        idle(0);
        assertEquals(400, surface.getLayoutParams().width);
        assertEquals(225, surface.getLayoutParams().height);
        WindowManager.LayoutParams window = ShadowDialog.getLatestDialog().getWindow().getAttributes();
        assertEquals(List.of(10, 20, 400, 300), List.of(window.x, window.y, window.width, window.height));
        int[][] sizes = {{Player.VIDEO_RESIZE_AUTO, 160, 90}, {Player.VIDEO_RESIZE_ASPECT_FILL, 533, 300},
                {Player.VIDEO_RESIZE_STRETCH, 400, 300}};
        for (int[] size : sizes) {
            player.setResizeMode(size[0]);
            idle(0);
            assertEquals(size[1], surface.getLayoutParams().width);
            assertEquals(size[2], surface.getLayoutParams().height);
        }

        player.setOrientation(Player.VIDEO_ORIENTATION_LANDSCAPE);
        player.setVisibility(true);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        // The activity takes the turn itself: it is not re-created and the video stays.
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        landscape.screenWidthDp = 640;
        landscape.screenHeightDp = 360;
        assertSame(activity, controller.configurationChange(landscape).get());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        player.setVisibility(false);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
        player.setBackgroundColor(10, 20, 30, 255);
        assertEquals(0xFF0A141E, ((ColorDrawable) root.getBackground()).getColor());
    }

    @Test
    public void decorationsFollowTheVideo() {
        player.setDecor(new MediaItem("badge.png"), 0);
        player.setDecor(new MediaItem("content:///badge.png"), 0);
        startPlaying(Player.VIDEO_UI_VIDEO, "content:///clip.mp4");
        FrameLayout decor = (FrameLayout) root().getChildAt(1);
        assertEquals(2, decor.getChildCount());
        ImageView badge = (ImageView) decor.getChildAt(0);
        assertEquals(16, ((android.graphics.drawable.BitmapDrawable) badge.getDrawable()).getBitmap().getWidth());
        assertEquals(View.VISIBLE, badge.getVisibility());
        player.onPause();
        assertEquals(View.VISIBLE, badge.getVisibility());
        player.onStop(0);
        assertEquals(View.GONE, badge.getVisibility());
        player.setDecor(null, 0);
        assertEquals(0, decor.getChildCount());
    }
}
