/*
 * Drives one Android MediaPlayer for a native object identified by a long handle, forwarding
 * player events and control results to native callbacks that each receive that handle. The
 * expected order is construct, initialize with the handle, prepare a URI (asynchronous, with
 * onPrefetched arriving when ready), attach a surface, then play, pause, seek or stop, and finally
 * release. Control and query methods catch IllegalStateException from the player, print it and
 * return false or 0 where a value is expected, so calls made in the wrong player state fail
 * quietly.
 */
package com.king.kvast;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.Surface;

import java.io.IOException;

@SuppressWarnings({"WeakerAccess", "unused", "UnusedParameters", "deprecation"})
public class VideoItem {

	// Private members.
	private Activity mContext = null;
	private MediaPlayer mPlayer = null;
	// Handle passed to every native callback; it stays 0 until initialize is called and is set
	// back to 0 by release, so events fired outside that window carry 0.
	private long mInstance = 0;

	public VideoItem(Activity context) {
		mContext = context;
		mPlayer = new MediaPlayer();
		mPlayer.setScreenOnWhilePlaying(true);
		mPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
			// Per-listener state so each buffering episode is reported once at each edge: with
			// updates 40, 70, 100, onBuffering fires once with 40, the 70 is ignored, and
			// onBufferingComplete fires at 100.
			private boolean mBuffering = false;

			@SuppressWarnings("UnusedParameters")
			@Override
			public void onBufferingUpdate(MediaPlayer mp, int percent) {
				// Check if buffering.
				if (mBuffering) {
					// Check if completed.
					if (percent == 100) {
						// Update buffering flag.
						mBuffering = false;

						// Notify buffering complete.
						onBufferingComplete(mInstance);
					}
				} else {
					// Check if not complete.
					if (percent != 100) {
						// Update buffering flag.
						mBuffering = true;

						// Notify buffering started.
						onBuffering(mInstance, percent);
					}
				}
			}
		});
		// Fires once the prepareAsync call in prepare has finished; the native side learns the
		// media is ready through onPrefetched.
		mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				onPrefetched(mInstance);
			}
		});
		mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Log.d("KVAST", "onError what=" + what + " extra=" + extra);

				// Notify caller.
				VideoItem.this.onError(mInstance);

				// Not handled here, so the completion listener is called as well.
				return false;
			}
		});
		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				onCompleted(mInstance, mp.getCurrentPosition());
			}
		});
		mPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
			@Override
			public boolean onInfo(MediaPlayer mp, int what, int extra) {
				Log.d("KVAST", "onInfo what=" + what + " extra=" + extra);
				return true;
			}
		});
	}

	public void initialize(long instance) {
		mInstance = instance;
	}

	// Clears the handle before tearing down the player so any late event carries 0; mPlayer is
	// nulled afterwards, so this must be the last call on the object.
	public void release() {
		mInstance = 0;
		mPlayer.setOnVideoSizeChangedListener(null);
		mPlayer.reset();
		mPlayer.release();
		mPlayer = null;
	}

	public void prepare(String uri) {
		try {
			if (uri.startsWith("content://")) {
				String asset = uri.substring("content://".length() + 1);
				AssetFileDescriptor afd = null;
				try {
					afd = mContext.getAssets().openFd(asset);
					mPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
				} finally {
					if (afd != null) {
						// The descriptor can be closed here because setDataSource has already
						// handed the file range to the player.
						afd.close();
					}
				}
			} else {
				mPlayer.setDataSource(uri);
			}

			// Prepare video.
			mPlayer.prepareAsync();
		} catch (IOException e) {
			e.printStackTrace();
			onError(mInstance);
		}
	}

	public void setSurface(Surface surface) {
		try {
			mPlayer.setSurface(surface);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	public boolean isPlaying() {
		try {
			return mPlayer.isPlaying();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		return false;
	}

	// Reads the position (0 if the player is in the wrong state), hands it to the player interface
	// first and then reports it to the native side.
	public void update(PlayerInterface player) {
		int pos = getCurrentPosition();

		// Update generic position.
		player.onSeek(pos);

		// Notify view.
		onUpdate(mInstance, pos);
	}

	public void play() {
		try {
			mPlayer.start();
			// onPlay is only sent after start succeeds; if start throws, the native side hears
			// nothing.
			onPlay(mInstance, mPlayer.getCurrentPosition());
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	public void pause() {
		try {
			mPlayer.pause();
			onPause(mInstance, mPlayer.getCurrentPosition());
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	public void stop(int cause) {
		try {
			// Position is captured before stop so the reported value is where playback halted.
			long pos = mPlayer.getCurrentPosition();
			mPlayer.stop();
			onStop(mInstance, pos, cause);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	public void seekTo(int position) {
		try {
			mPlayer.seekTo(position);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	public int getDuration() {
		try {
			return mPlayer.getDuration();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		return 0;
	}

	public int getCurrentPosition() {
		try {
			return mPlayer.getCurrentPosition();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		return 0;
	}

	public int getWidth() {
		try {
			return mPlayer.getVideoWidth();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		return 0;
	}

	public int getHeight() {
		try {
			return mPlayer.getVideoHeight();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		return 0;
	}

	public void click(int type) {
		// Notify caller.
		onClick(mInstance, type);
	}

	private native void onPrefetched(long instance);
	private native void onError(long instance);
	private native void onCompleted(long instance, long pos);
	private native void onClick(long instance, int type);
	private native void onBuffering(long instance, int percentage);
	private native void onBufferingComplete(long instance);
	private native void onPlay(long instance, long pos);
	private native void onPause(long instance, long pos);
	private native void onStop(long instance, long pos, int cause);
	private native void onUpdate(long instance, long pos);
}
