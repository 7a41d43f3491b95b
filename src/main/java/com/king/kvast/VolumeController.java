package com.king.kvast;

import android.app.Activity;
import android.media.AudioManager;

public class VolumeController {

	/**
	 * Route states passed to audioRouteChanged(); any other value only updates the cached state.
	 */
	private final static int AUDIO_ROUTE_STATE_HEADSET_UNPLUGGED = 0;
	private final static int AUDIO_ROUTE_STATE_HEADSET_PLUGGED = 1;
	private AudioManager mAudioManager = null;
	/**
	 * -1 matches neither state, so the first route report is always forwarded.
	 */
	private int mAudioRouteLastState = -1;
	private final int mAudioStreamType;
	private int mPrevAudioStreamType;
	private final int mMaxVolume;
	private int mCurrentVolume;
	private final long mNativeKvastInstance;

	public VolumeController(Activity activity, AudioManager audioManager, long instance) {
		mAudioManager = audioManager;
		mNativeKvastInstance = instance;

		// Listen to audio stream.
		mAudioStreamType = AudioManager.STREAM_MUSIC;

		// Cache previous stream type so we can go back later.
		mPrevAudioStreamType = activity.getVolumeControlStream();

		// TODO: Update the volume when activity gets resumed in case it was changed
		// from somewhere else while paused.

		// Update volume info.
		mMaxVolume = audioManager.getStreamMaxVolume(mAudioStreamType);
		mCurrentVolume = audioManager.getStreamVolume(mAudioStreamType);
	}

	public void start(Activity activity) {
		if (activity != null) {
			// Cache previous stream type so we can go back later.
			mPrevAudioStreamType = activity.getVolumeControlStream();

			// Listen to music stream.
			activity.setVolumeControlStream(mAudioStreamType);
		}
	}

	public void stop(Activity activity) {
		if (activity != null) {
			// Go back to what we were listening to before.
			activity.setVolumeControlStream(mPrevAudioStreamType);
		}
	}

	public void update() {
		// Get new volume.
		int volume = mAudioManager.getStreamVolume(mAudioStreamType);

		// Check if changed.
		if (volume != mCurrentVolume) {
			// Cache updated volume.
			mCurrentVolume = volume;

			// Notify caller.
			onVolumeChanged(mNativeKvastInstance, (int) ((float) volume / mMaxVolume * 100.0f));
		}
	}

	public void audioRouteChanged(int newState) {
		if (mAudioRouteLastState != newState) {
			// Cache updated route.
			mAudioRouteLastState = newState;

			// Notify caller.
			switch (newState) {
				case AUDIO_ROUTE_STATE_HEADSET_PLUGGED:
					// The flag is false when a headset is plugged in and true when it is
					// unplugged.
					onAudioRouteChanged(mNativeKvastInstance, false);
					break;
				case AUDIO_ROUTE_STATE_HEADSET_UNPLUGGED:
					onAudioRouteChanged(mNativeKvastInstance, true);
					break;
			}
		}
	}

	private native void onAudioRouteChanged(long instance, boolean fail);
	private native void onVolumeChanged(long instance, int percent);
}
