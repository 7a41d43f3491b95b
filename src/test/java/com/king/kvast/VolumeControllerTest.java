package com.king.kvast;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = VolumeControllerTest.ShadowVolumeController.class)
public class VolumeControllerTest {
    static final List<String> calls = new ArrayList<>();

    @Implements(VolumeController.class)
    public static class ShadowVolumeController {
        @Implementation protected void onAudioRouteChanged(long instance, boolean fail) { calls.add(instance + " route " + fail); }
        @Implementation protected void onVolumeChanged(long instance, int percent) { calls.add(instance + " volume " + percent); }
    }

    @Test
    public void reportsVolumeAndRouteChangesAndSwitchesTheStream() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        activity.setVolumeControlStream(AudioManager.STREAM_RING);
        VolumeController controller = new VolumeController(activity, audio, 5);

        controller.update();
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, max / 2, 0);
        controller.update();
        controller.update();
        controller.audioRouteChanged(1);
        controller.audioRouteChanged(1);
        controller.audioRouteChanged(0);
        assertEquals(List.of("5 volume " + (int) ((float) (max / 2) / max * 100), "5 route false", "5 route true"), calls);

        controller.start(activity);
        assertEquals(AudioManager.STREAM_MUSIC, activity.getVolumeControlStream());
        controller.stop(activity);
        assertEquals(AudioManager.STREAM_RING, activity.getVolumeControlStream());
    }
}
