/*
 * Exercises the music manager under Robolectric. Every media player is recorded as it is created
 * and then checked through its shadow state. Each test loads one track in setUp and drives the
 * manager through Play, Resume, Suspend, Stop, Update and the focus callback. It advances the main
 * looper clock with idle so that preparation and playback time pass. The helpers playing and
 * started read the recorded players to show what actually sounds, as opposed to what IsPlaying
 * reports; a Play issued before any Resume leaves every player unstarted.
 */
package com.king.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;

import com.king.core.activityhelper.ActivityHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.AudioDeviceInfoBuilder;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MusicManagerTest {
    /**
     * Filled by the create listener in setUp, in creation order; searched by shadow state, since a
     * replaced or chained track adds further players.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    private Activity activity;
    private ShadowAudioManager audio;
    private MusicManager music;
    private int track;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityHelper.getInstance().init(activity);
        audio = shadowOf((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE));
        // Each source reports a length of 10000 ms and no preparation delay, so a track prepares
        // on the first idle and lasts 10 s.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
        // The players keep a device's state rules: a call in a state that does not allow it fails.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
            players.add(player);
        });
        music = new MusicManager();
        track = music.LoadResource("music/theme.ogg", new byte[] {1, 2, 3});
    }

    /**
     * Moves the main looper's clock forward by the given time and runs what falls due, which is
     * how players prepare and how playback position advances; idle(0) runs only what is already
     * due.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Returns the first recorded player in STARTED state, or null when none is; tests that expect
     * a single sounding player read its position and volume through this.
     */
    private MediaPlayer playing() {
        for (MediaPlayer player : players) {
            if (shadowOf(player).getState() == ShadowMediaPlayer.State.STARTED) {
                return player;
            }
        }
        return null;
    }

    @Test
    public void playsFromThePositionAndResumesWhereSuspended() {
        assertTrue(track > 0);
        // The manager has not been resumed yet, so nothing may start, although IsPlaying already
        // reports the request.
        music.Play(track, 0, 1.5f);
        idle(0);
        assertEquals(null, playing());
        assertTrue(music.IsPlaying());

        music.Resume();
        idle(0);
        // The 1.5 s given to Play becomes 1500 ms on the player once Resume lets it start.
        assertEquals(1500, playing().getCurrentPosition());
        // Lengths are reported in seconds: the provider's 10000 ms reads as 10.
        assertEquals(10f, music.GetTimeLength(), 0);
        idle(1000);
        // The 1500 ms start plus 1000 ms of looper time gives 2.5 s.
        assertEquals(2.5f, music.GetTimePosition(), 0.01f);

        music.Suspend();
        assertEquals(null, playing());
        // Suspend stops the player but keeps the position, so the next Resume starts from 2500 ms.
        assertEquals(2.5f, music.GetTimePosition(), 0.01f);
        music.Resume();
        idle(0);
        assertEquals(2500, playing().getCurrentPosition());

        // Focus granted later: nothing plays until the gain, which starts the track where it was.
        music.Suspend();
        // The next focus request answers as delayed, so Resume must wait for the focus callback.
        audio.setNextFocusRequestResponse(AudioManager.AUDIOFOCUS_REQUEST_DELAYED);
        music.Resume();
        idle(0);
        assertEquals(null, playing());
        music.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        idle(0);
        assertEquals(2500, playing().getCurrentPosition());

        music.Stop();
        assertFalse(music.IsPlaying());
        assertEquals(null, playing());
    }

    @Test
    public void aSinglePassEndsAndAnUnknownHandleStops() {
        music.Resume();
        // Second argument 1 is the single-pass case; Resume came first, so this play starts on the
        // next idle.
        music.Play(track, 1, 0f);
        // 10500 ms runs past the 10 s length, yet IsPlaying stays true until Update notices the
        // end.
        idle(10500);
        assertTrue(music.IsPlaying());
        music.Update();
        assertFalse(music.IsPlaying());

        music.Play(track, 0, 0f);
        idle(0);
        assertTrue(music.IsPlaying());
        // Handle 99 was never loaded; playing it stops the current track rather than keeping it.
        music.Play(99, 0, 0f);
        assertFalse(music.IsPlaying());
    }

    /**
     * Counts recorded players in STARTED state; more than one would mean an old track kept
     * sounding beside a new one.
     */
    private int started() {
        int count = 0;
        for (MediaPlayer player : players) {
            count += shadowOf(player).getState() == ShadowMediaPlayer.State.STARTED ? 1 : 0;
        }
        return count;
    }

    @Test
    public void playAgainReplacesTheTrackAndStopHoldsBeforePreparation() throws Exception {
        music.Resume();
        music.Play(track, 0, 0f);
        // Stop comes before any idle, while the player is still preparing; preparation finishing
        // later must not start it.
        music.Stop();
        idle(0);
        assertEquals(0, started());

        // A looping track passes to the chained player, which a device starts by itself.
        music.Play(track, 0, 0f);
        // One full 10 s length, so the looping track has reached its end.
        idle(10000);
        // Starts the first prepared player by hand, as a device would for the chained player on
        // reaching the end.
        for (MediaPlayer player : players) {
            if (shadowOf(player).getState() == ShadowMediaPlayer.State.PREPARED) {
                player.start();
                break;
            }
        }
        int jingle = music.LoadResource("music/jingle.ogg", new byte[] {4, 5});
        // Playing another handle must stop both the old player and the chained one just started,
        // leaving exactly one started player.
        music.Play(jingle, 1, 0f);
        idle(0);
        assertEquals(1, started());

        // Without chaining, the same track plays again once it has finished, and while it plays.
        Field chaining = MusicManager.class.getDeclaredField("mMediaPlayerSetNextMediaPlayer");
        // Clearing this private field by reflection turns chaining off so the other replay path is
        // used; the name must match the declared field.
        chaining.setAccessible(true);
        chaining.set(music, null);
        // Lets the single-pass jingle run out its 10 s.
        idle(10000);
        music.Play(jingle, 0, 0f);
        idle(2000);
        // Playing the same handle while it plays restarts it instead of adding a player: 1000 ms
        // later the position is 1 s, not 3 s.
        music.Play(jingle, 0, 0f);
        idle(1000);
        assertEquals(1, started());
        assertEquals(1f, music.GetTimePosition(), 0.01f);
    }

    @Test
    public void focusChangesCapTheVolumeAndALossDisables() {
        music.Resume();
        music.Play(track, 0, 0f);
        idle(0);
        // The requested 0.8 reaches the player's left channel.
        music.SetVolume(0.8f);
        assertEquals(0.8f, shadowOf(playing()).getLeftVolume(), 0);
        music.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        // A duckable loss caps output at 0.1 while 0.8 stays the requested value.
        assertEquals(0.1f, shadowOf(playing()).getLeftVolume(), 0);
        music.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        // A transient loss silences the player.
        assertEquals(0f, shadowOf(playing()).getLeftVolume(), 0);
        music.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        // Regaining focus restores the requested 0.8, so the cap is kept apart from the volume.
        assertEquals(0.8f, shadowOf(playing()).getLeftVolume(), 0);

        // Other music is marked active, yet before the loss the manager reports no external music.
        audio.setIsMusicActive(true);
        assertFalse(music.IsExternalMusicPlaying());
        music.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        // A full loss disables the manager and stops its player; only after that does active music
        // count as external.
        assertFalse(music.IsEnabled());
        assertEquals(null, playing());
        assertTrue(music.IsExternalMusicPlaying());
    }

    @Test
    public void reportsTheOutputVolumeAndRoute() {
        audio.setStreamMaxVolume(15);
        audio.setStreamVolume(5);
        // A volume of 5 out of a maximum of 15 gives 1/3.
        assertEquals(1 / 3f, music.GetHardwareOutputVolume(), 0.001f);

        assertTrue(music.IsUsingDeviceSpeaker());
        music.Resume();
        audio.setOutputDevices(Collections.singletonList(
                AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_WIRED_HEADSET).build()));
        // Plug state 1, together with a wired headset among the output devices, moves the route
        // off the speaker; idle lets the broadcast be delivered.
        activity.getApplicationContext().sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        idle(0);
        assertFalse(music.IsUsingDeviceSpeaker());
    }
}
