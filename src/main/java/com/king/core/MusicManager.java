/*
 * Plays one music track at a time through Android's MediaPlayer, with loop counts, a start
 * position, a volume cap and audio focus handling. Callers register byte arrays with LoadResource,
 * which writes each to a cache file and returns an integer handle. Play, Stop, Suspend, Resume and
 * SetVolume post work to the UI thread, where the _OnUiThread methods do it under one lock that
 * every getter also takes. When MediaPlayer.setNextMediaPlayer is found, two players alternate:
 * one plays while the other is prepared and chained behind it, so loops continue without
 * restarting a player; otherwise a single player restarts itself on completion. Audio focus,
 * headset broadcasts and the MediaPlayer prepare and completion callbacks all feed back into the
 * same shared state.
 */
package com.king.core;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioAttributes;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.SparseArray;

import com.king.core.activityhelper.ActivityHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Method;

public class MusicManager implements AudioManager.OnAudioFocusChangeListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener
{
    // Optional platform methods, looked up by reflection
    private Method mMediaPlayerSetNextMediaPlayer = null;

    /**
     * Both lookups must succeed for IsUsingDeviceSpeakerInternal to scan the output device list;
     * if either is null it falls back to the wired-headset and Bluetooth A2DP checks.
     */
    private Method mAudioDeviceGetType = null;
    private Method mAudioManagerGetDevices = null;

    /**
     * Reached only through mAudioFocusRequest: the request and abandon methods take the reflective
     * path only when that built request is non-null, and use the listener-based AudioManager calls
     * otherwise.
     */
    private Method mAudioManagerRequestAudioFocus = null;
    private Method mAudioManagerAbandonAudioFocusRequest = null;

    /**
     * Looked up in the same try as mAudioAttributesBuilder, so if this method is missing the
     * builder is never created and no playback attributes exist at all.
     */
    private Method mMediaPlayerSetAudioAttribute = null;

    private AudioFocusRequestBuilder mAudioFocusRequestBuilder = null;
    /**
     * Built once in the constructor and reused, so the same request object is passed to both
     * requestAudioFocus and abandonAudioFocusRequest.
     */
    private Object mAudioFocusRequest = null;
    private AudioAttributesBuilder mAudioAttributesBuilder = null;
    /**
     * Describes the audio as game usage with music content; it is applied to each player before it
     * is prepared, and to the focus request.
     */
    private Object mPlaybackAttributes = null;

    /**
     * Drives android.media.AudioAttributes$Builder through reflection. Each setter changes the
     * single builder instance it holds, so setUsage and setContentType must run before build for
     * their values to appear in the built attributes.
     */
    private class AudioAttributesBuilder
    {
        private Class mAudioAttributesBuilderClass = null;
        private Method mAudioAttributesBuilderSetUsage = null;
        private Method mAudioAttributesBuilderSetContentType = null;
        private Method mAudioAttributesBuilderBuild = null;

        private Object mAudioAttributesBuilder = null;

        /**
         * Throws if the class or any of its methods is missing; the outer constructor catches this
         * and leaves mAudioAttributesBuilder null, which turns off attributes and the reflective
         * focus request together.
         */
        public AudioAttributesBuilder() throws Exception
        {
            mAudioAttributesBuilderClass = Class.forName("android.media.AudioAttributes$Builder");
            mAudioAttributesBuilderSetUsage = mAudioAttributesBuilderClass.getDeclaredMethod("setUsage", Integer.TYPE);
            mAudioAttributesBuilderSetContentType = mAudioAttributesBuilderClass.getDeclaredMethod("setContentType", Integer.TYPE);
            mAudioAttributesBuilderBuild = mAudioAttributesBuilderClass.getDeclaredMethod("build");
            mAudioAttributesBuilder = mAudioAttributesBuilderClass.newInstance();
        }

        /**
         * An exception from invoke is swallowed and null is returned; callers ignore the result,
         * so a failed setter just leaves the builder's default in place.
         */
        public Object setUsage(final int usage)
        {
            Object ret = null;
            if (mAudioAttributesBuilderSetUsage != null)
            {
                try
                {
                    ret = mAudioAttributesBuilderSetUsage.invoke(mAudioAttributesBuilder, usage);
                }
                catch (Exception exception)
                {
                }
            }
            return ret;
        }

        public Object setContentType(final int contentType)
        {
            Object ret = null;
            if (mAudioAttributesBuilderSetContentType != null)
            {
                try
                {
                    ret = mAudioAttributesBuilderSetContentType.invoke(mAudioAttributesBuilder, contentType);
                }
                catch (Exception exception)
                {
                }
            }
            return ret;
        }

        /**
         * A null result leaves mPlaybackAttributes null, and PrepareMediaPlayer_OnUiThread then
         * skips applying attributes to the players.
         */
        public Object build()
        {
            Object ret = null;
            if (mAudioAttributesBuilderSetUsage != null)
            {
                try
                {
                    ret = mAudioAttributesBuilderBuild.invoke(mAudioAttributesBuilder);
                }
                catch (Exception exception)
                {
                }
            }
            return ret;
        }
    }

    /**
     * Same reflective pattern for android.media.AudioFocusRequest$Builder; the kind of focus gain
     * is fixed at construction through the Builder(int) constructor and cannot be changed
     * afterwards.
     */
    private class AudioFocusRequestBuilder
    {
        private Method mAudioFocusRequestBuilderSetAudioAttributes = null;
        private Method mAudioFocusRequestBuilderSetAcceptsDelayedFocusGain = null;
        private Method mAudioFocusRequestBuilderSetOnAudioFocusChangeListener = null;
        private Method mAudioFocusRequestBuilderBuild = null;

        private Object mAudioFocusRequestBuilder = null;

        /**
         * Throws if either class or any method is missing; mAudioFocusRequestBuilder then stays
         * null, mAudioFocusRequest is never built, and focus is handled through the listener-based
         * AudioManager calls.
         */
        public AudioFocusRequestBuilder(final int focusGain) throws Exception
        {
            Class audioAttributesClass = Class.forName("android.media.AudioAttributes");
            Class<?> audioFocusBuilderClass = Class.forName("android.media.AudioFocusRequest$Builder");
            mAudioFocusRequestBuilderSetAudioAttributes = audioFocusBuilderClass.getDeclaredMethod("setAudioAttributes", audioAttributesClass);
            mAudioFocusRequestBuilderSetAcceptsDelayedFocusGain = audioFocusBuilderClass.getDeclaredMethod("setAcceptsDelayedFocusGain", Boolean.TYPE);
            mAudioFocusRequestBuilderSetOnAudioFocusChangeListener = audioFocusBuilderClass.getDeclaredMethod("setOnAudioFocusChangeListener", AudioManager.OnAudioFocusChangeListener.class, Handler.class);
            mAudioFocusRequestBuilderBuild = audioFocusBuilderClass.getDeclaredMethod("build");
            mAudioFocusRequestBuilder = audioFocusBuilderClass.getDeclaredConstructor(Integer.TYPE).newInstance(focusGain);
        }

        public Object setAudioAttributes(Object audioAttributes)
        {
            Object ret = null;
            if (mAudioFocusRequestBuilderSetAudioAttributes != null)
            {
                try
                {
                    ret = mAudioFocusRequestBuilderSetAudioAttributes.invoke(mAudioFocusRequestBuilder, audioAttributes);
                }
                catch (Exception exception)
                {
                }
            }
            return ret;
        }

        public Object setAcceptsDelayedFocusGain(boolean acceptsDelayedFocusGain)
        {
            Object ret = null;
            if (mAudioFocusRequestBuilderSetAcceptsDelayedFocusGain != null)
            {
                try
                {
                    ret = mAudioFocusRequestBuilderSetAcceptsDelayedFocusGain.invoke(mAudioFocusRequestBuilder, acceptsDelayedFocusGain);
                }
                catch (Exception exception)
                {
                }
            }
            return ret;
        }

        /**
         * The handler chooses the thread that focus callbacks arrive on; the constructor passes a
         * main-looper handler, so onAudioFocusChange runs on the UI thread like the _OnUiThread
         * methods.
         */
        public Object setOnAudioFocusChangeListener(AudioManager.OnAudioFocusChangeListener onAudioFocusChangeListener, Handler handler)
        {
            Object ret = null;
            if (mAudioFocusRequestBuilderSetOnAudioFocusChangeListener != null)
            {
                try
                {
                    ret = mAudioFocusRequestBuilderSetOnAudioFocusChangeListener.invoke(mAudioFocusRequestBuilder, onAudioFocusChangeListener, handler);
                }
                catch (Exception exception)
                {
                }
            }
            return ret;
        }

        public Object build()
        {
            Object ret = null;
            if (mAudioFocusRequestBuilderBuild != null)
            {
                try
                {
                    ret = mAudioFocusRequestBuilderBuild.invoke(mAudioFocusRequestBuilder);
                }
                catch (Exception exception)
                {
                }
            }
            return ret;
        }
    }

    /**
     * Single lock guarding all playback state. Java monitors are reentrant, so the _OnUiThread
     * methods can call each other and the public getters while already holding it without
     * deadlocking.
     */
    private final Object mMediaPlayerSynchronize = new Object();

    private Context mContext;
    private AudioManager mAudioManager;

    /**
     * Handles start at 1 and only increase. That keeps -1, which LoadResource returns on failure,
     * and 0, which RestartPlayback_OnUiThread stores to force a reload, apart from every real
     * handle.
     */
    private int mNextMusicHandleId = 1;
    private SparseArray<File> mMusicHandles = new SparseArray<File>();

    /**
     * Two players are enough for chaining: one plays while the other is prepared as its successor,
     * and their roles swap on each completion.
     */
    private static final int mNumMediaPlayers = 2;
    private MediaPlayer mMediaPlayers[] = new MediaPlayer[mNumMediaPlayers];
    /**
     * The next index is always the other player, because (playing + 1) % 2 maps 0 to 1 and 1 to 0;
     * every Play resets the pair to 0 and 1.
     */
    private int mPlayingMediaPlayerIndex = 0;
    private int mNextMediaPlayerIndex = 1;

    /**
     * Starts at -1, which matches no handle, so the first Play always looks the file up.
     */
    private int mPlayingHandle = -1;
    private File mPlayingFile = null;
    /**
     * A value of 1 plays the track once. A value n above 1 is decremented on each completion until
     * it reaches 1, so 3 gives three plays in all. A value of 0 or below never becomes 1 in
     * onCompletion, so the track loops until it is stopped.
     */
    private int mLoopCount = 0;
    /**
     * The players get min(mVolume, mMaxVolume). For example, a requested 0.5 while focus is ducked
     * to 0.1 plays at 0.1, and a temporary loss sets the cap to 0, which silences the track.
     */
    private float mVolume = 1.f;
    private float mMaxVolume = 1.f;
    /**
     * Duration in seconds of the prepared track; -1 whenever nothing is prepared.
     */
    private float mTimeLength = -1.f;
    /**
     * Position in seconds at which the next prepare seeks. Suspend saves the live position here so
     * that Resume restarts from the same point.
     */
    private float mStartTimePosition = 0.f;

    private boolean mIsEnabled = true;
    /**
     * Starts suspended, so no players exist until the first Resume creates them. A Play before
     * that only records the handle and position, and Resume then starts the track.
     */
    private boolean mIsSuspended = true;
    private boolean mIsPlaying = false;
    /**
     * Set by EndPlayback on the UI thread and turned into mIsPlaying = false by Update on the
     * caller's thread, so IsPlaying stays true until Update runs after the last loop.
     */
    private boolean mFinishedPlaying = false;
    private boolean mIsPrepared = false;
    private boolean mIsUsingDeviceSpeaker = false;
    /**
     * mPlaybackDelayed is true between a delayed focus result and the later gain callback.
     * mPlaybackNowAuthorized is true only while focus is held, and RestartPlayback_OnUiThread
     * requires it.
     */
    private boolean mPlaybackDelayed = false;
    private boolean mPlaybackNowAuthorized = false;

    /**
     * Each reflective lookup has its own try, so a missing method turns off only its own feature.
     * getActivity() must return an activity here, since its application context is dereferenced
     * without a null check.
     */
    public MusicManager()
    {
        try
        {
            // Finding this method enables two-player chained playback throughout the class.
            mMediaPlayerSetNextMediaPlayer = MediaPlayer.class.getDeclaredMethod("setNextMediaPlayer", MediaPlayer.class);
        }
        catch (Exception exception)
        {
        }

        try
        {
            mAudioDeviceGetType = Class.forName("android.media.AudioDeviceInfo").getDeclaredMethod("getType");
        }
        catch (Exception exception)
        {
        }

        try
        {
            mAudioManagerGetDevices = AudioManager.class.getDeclaredMethod("getDevices", Integer.TYPE);
        }
        catch (Exception exception)
        {
        }

        try
        {
            // If this lookup or the builder fails, the block below skips building the focus
            // request as well, so the listener-based focus calls are used even when
            // AudioFocusRequest itself exists.
            mMediaPlayerSetAudioAttribute = MediaPlayer.class.getDeclaredMethod("setAudioAttributes", Class.forName("android.media.AudioAttributes"));
            mAudioAttributesBuilder = new AudioAttributesBuilder();
        }
        catch (Exception exception)
        {
        }

        try
        {
            Class audioFocusRequestClass = Class.forName("android.media.AudioFocusRequest");
            mAudioManagerRequestAudioFocus = AudioManager.class.getDeclaredMethod("requestAudioFocus", audioFocusRequestClass);
            mAudioManagerAbandonAudioFocusRequest = AudioManager.class.getDeclaredMethod("abandonAudioFocusRequest", audioFocusRequestClass);
            mAudioFocusRequestBuilder = new AudioFocusRequestBuilder(AudioManager.AUDIOFOCUS_GAIN);
        }
        catch (Exception exception)
        {
        }

        if (mAudioAttributesBuilder != null)
        {
            mAudioAttributesBuilder.setUsage(AudioAttributes.USAGE_GAME);
            mAudioAttributesBuilder.setContentType(AudioAttributes.CONTENT_TYPE_MUSIC);
            mPlaybackAttributes = mAudioAttributesBuilder.build();
            if (mAudioFocusRequestBuilder != null)
            {
                mAudioFocusRequestBuilder.setAudioAttributes(mPlaybackAttributes);
                // Accepting a delayed gain lets requestAudioFocus return
                // AUDIOFOCUS_REQUEST_DELAYED; the grant then arrives later as an AUDIOFOCUS_GAIN
                // callback.
                mAudioFocusRequestBuilder.setAcceptsDelayedFocusGain(true);
                mAudioFocusRequestBuilder.setOnAudioFocusChangeListener(this, new Handler(Looper.getMainLooper()));
                mAudioFocusRequest = mAudioFocusRequestBuilder.build();
            }
        }

        // The application context is used so that the cache directory and the receiver
        // registration are not tied to a single activity.
        mContext = getActivity().getApplicationContext();
        mAudioManager = ((AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE));

        // Initial value; it is refreshed only when a headset plug broadcast arrives while resumed.
        mIsUsingDeviceSpeaker = IsUsingDeviceSpeakerInternal();

        // Registered in Resume_OnUiThread and unregistered in Suspend_OnUiThread, so headset
        // changes are tracked only while resumed.
        mMusicIntentReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG))
                {
                    // The "state" extra is 0 or 1, with -1 when it is absent. Whatever its value,
                    // the speaker flag is recomputed from the device query rather than taken from
                    // the extra.
                    switch (intent.getIntExtra("state", -1))
                    {
                        case 0:
                            Log.i("FictionFactory", "Headset is unplugged");
                            break;
                        case 1:
                            Log.i("FictionFactory", "Headset is plugged");
                            break;
                    }
                    mIsUsingDeviceSpeaker = IsUsingDeviceSpeakerInternal();
                }
            }
        };
    }

    /**
     * Flattens the path by replacing '/' with '_', so "music/theme.ogg" becomes "music_theme.ogg"
     * in the cache directory. A cached file of the same length is kept without rewriting, and one
     * of a different length is deleted and written again. Each successful call returns a new
     * handle, even when the same name was loaded before.
     */
    public int LoadResource(String fileName, byte[] data)
    {
        synchronized (mMediaPlayerSynchronize)
        {
            String idataName = fileName.replace('/', '_');
            File idataFolder = mContext.getCacheDir();
            File idataFile = new File(idataFolder, idataName);
            if (idataFile.exists() && idataFile.length() != data.length)
            {
                idataFile.delete();
            }
            try
            {
                // createNewFile returns false when the file survived the length check, so the data
                // is written only for a missing or replaced file.
                if (idataFile.createNewFile())
                {
                    try (FileOutputStream idataOutputStream = new FileOutputStream(idataFile))
                    {
                        idataOutputStream.write(data);
                    }
                }

                int handle = mNextMusicHandleId;
                mNextMusicHandleId++;
                mMusicHandles.put(handle, idataFile);
                return handle;
            }
            catch (Exception exception)
            {
                // On failure the counter has not advanced, so the next successful load still gets
                // the next handle in sequence.
                return -1;
            }
        }
    }

    public void ReleaseResource(int handle)
    {
    }

    public void Suspend()
    {
        // Asynchronous: it returns before the players are released, and the work is dropped if
        // there is no activity.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                synchronized (mMediaPlayerSynchronize)
                {
                    Suspend_OnUiThread();
                }
            }
        });
    }

    public void Resume()
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                synchronized (mMediaPlayerSynchronize)
                {
                    Resume_OnUiThread();
                }
            }
        });
    }

    /**
     * Must be polled by the caller; until it runs, IsPlaying keeps reporting true after the final
     * loop has ended.
     */
    public void Update()
    {
        synchronized (mMediaPlayerSynchronize)
        {
            if (mFinishedPlaying)
            {
                mIsPlaying = false;
                mFinishedPlaying = false;
            }
        }
    }

    public void Play(final int handle, final int loopCount, final float timePosition)
    {
        // Asynchronous: IsPlaying turns true only once the posted runnable runs, and sound starts
        // later still, in onPrepared.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                synchronized (mMediaPlayerSynchronize)
                {
                    Play_OnUiThread(handle, loopCount, timePosition);
                }
            }
        });
    }

    public void Stop()
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                synchronized (mMediaPlayerSynchronize)
                {
                    Stop_OnUiThread();
                }
            }
        });
    }

    public boolean IsEnabled()
    {
        synchronized (mMediaPlayerSynchronize)
        {
            return mIsEnabled;
        }
    }

    public void SetEnabled(boolean isEnabled)
    {
        synchronized (mMediaPlayerSynchronize)
        {
            mIsEnabled = isEnabled;
        }
    }

    public boolean IsPlaying()
    {
        synchronized (mMediaPlayerSynchronize)
        {
            return mIsPlaying;
        }
    }

    public float GetTimeLength()
    {
        synchronized (mMediaPlayerSynchronize)
        {
            return mTimeLength;
        }
    }

    /**
     * While suspended it reports the saved position, so Suspend, GetTimePosition and Resume agree
     * with one another. Before the player is prepared it reports 0 rather than the requested
     * start. The live value is in milliseconds, so 83500 becomes 83.5 seconds.
     */
    public float GetTimePosition()
    {
        synchronized (mMediaPlayerSynchronize)
        {
            if (mIsSuspended)
            {
                return mStartTimePosition;
            }
            else if (!IsPlaying())
            {
                return 0.f;
            }
            else if (!mIsPrepared)
            {
                return 0.f;
            }
            else
            {
                int timePositionI = 0;
                if (mMediaPlayers[mPlayingMediaPlayerIndex] != null)
                {
                    timePositionI = mMediaPlayers[mPlayingMediaPlayerIndex].getCurrentPosition();
                }
                float timePosition = (float)timePositionI / 1000;
                return timePosition;
            }
        }
    }

    public int GetLoopCount()
    {
        synchronized (mMediaPlayerSynchronize)
        {
            return mLoopCount;
        }
    }

    public void SetVolume(final float volume)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                synchronized (mMediaPlayerSynchronize)
                {
                    SetVolume_OnUiThread(volume);
                }
            }
        });
    }

    public boolean IsExternalMusicPlaying()
    {
        synchronized (mMediaPlayerSynchronize)
        {
            // True only while suspended: at that point this class has released its players, so any
            // active music stream the AudioManager reports comes from another source.
            boolean ret = false;
            ret = mAudioManager.isMusicActive();
            ret = mIsSuspended && ret;
            return ret;
        }
    }

    public float GetHardwareOutputVolume()
    {
        synchronized (mMediaPlayerSynchronize)
        {
            // The stream index is cast to float before dividing, so index 7 of a maximum 15 gives
            // about 0.467 instead of integer 0.
            float ret = (float)mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            return ret;
        }
    }

    /**
     * Returns the cached value from the constructor or from the last headset broadcast; it does
     * not query the hardware.
     */
    public boolean IsUsingDeviceSpeaker()
    {
        return mIsUsingDeviceSpeaker;
    }

    /**
     * Defaults to true, meaning the built-in speaker. It turns false at the first wired, Bluetooth
     * or USB headset output. If the reflective query throws, the result stays true.
     */
    private boolean IsUsingDeviceSpeakerInternal()
    {
        synchronized (mMediaPlayerSynchronize)
        {
            boolean ret = true;
            if (mAudioManagerGetDevices != null && mAudioDeviceGetType != null)
            {
                try
                {
                    Object[] audioDevices = (Object[])mAudioManagerGetDevices.invoke(mAudioManager, AudioManager.GET_DEVICES_OUTPUTS);
                    for (Object audioDevice : audioDevices)
                    {
                        int audioDeviceType = (int)mAudioDeviceGetType.invoke(audioDevice);
                        if (audioDeviceType == AudioDeviceInfo.TYPE_WIRED_HEADSET ||
                           audioDeviceType == AudioDeviceInfo.TYPE_WIRED_HEADPHONES ||
                           audioDeviceType == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP ||
                           audioDeviceType == AudioDeviceInfo.TYPE_BLUETOOTH_SCO ||
                           audioDeviceType == AudioDeviceInfo.TYPE_USB_HEADSET)
                        {
                            ret = false;
                            break;
                        }
                    }
                }
                catch (Exception exception)
                {
                }
            }
            else
            {
                ret = !mAudioManager.isWiredHeadsetOn() && !mAudioManager.isBluetoothA2dpOn();
            }
            return ret;
        }
    }

    /**
     * The position is read before mIsSuspended is set, because GetTimePosition returns the saved
     * value once suspended and the players are released just after. mIsPlaying is left unchanged
     * so Resume can restart the track. Unregistering a receiver that is not registered throws,
     * which is caught and logged.
     */
    private void Suspend_OnUiThread()
    {
        synchronized (mMediaPlayerSynchronize)
        {
            if (!mIsSuspended)
            {
                mStartTimePosition = GetTimePosition();

                mIsSuspended = true;
                mIsPrepared = false;

                for (int mediaPlayerIndex = 0; mediaPlayerIndex < mNumMediaPlayers; mediaPlayerIndex++)
                {
                    if (mMediaPlayers[mediaPlayerIndex] != null)
                    {
                        mMediaPlayers[mediaPlayerIndex].release();
                        mMediaPlayers[mediaPlayerIndex] = null;
                    }
                }

                AbandonAudioFocus_OnUiThread();

                try
                {
                    mContext.unregisterReceiver(mMusicIntentReceiver);
                }
                catch(Exception exception)
                {
                    Log.w("FictionFactory", "MusicManager UnregisterReceiver(): " + exception.toString());
                }
            }
        }
    }

    /**
     * Resets the volume cap, requests focus, then creates the players; the second player only
     * exists in chained mode. Unregistering before registering, with the register in finally,
     * leaves exactly one registration whether or not one was still present. The track that was
     * playing at Suspend is then replayed from the saved position.
     */
    private void Resume_OnUiThread()
    {
        synchronized (mMediaPlayerSynchronize)
        {
            if (mIsSuspended)
            {
                mIsSuspended = false;
                mMaxVolume = 1.f;

                RequestAudioFocus_OnUiThread();

                if (mMediaPlayers[0] == null)
                {
                    mMediaPlayers[0] = new MediaPlayer();
                }
                if (mMediaPlayerSetNextMediaPlayer != null && mMediaPlayers[1] == null)
                {
                    mMediaPlayers[1] = new MediaPlayer();
                }

                try
                {
                    mContext.unregisterReceiver(mMusicIntentReceiver);
                }
                catch(Exception exception)
                {
                    Log.w("FictionFactory", "MusicManager UnregisterReceiver(): " + exception.toString());
                }
                finally
                {
                    mContext.registerReceiver(mMusicIntentReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
                }

                RestartPlayback_OnUiThread();
            }
        }
    }

    /**
     * Needs focus to have been granted; after a delayed result, the restart waits for the
     * AUDIOFOCUS_GAIN callback.
     */
    private void RestartPlayback_OnUiThread()
    {
        synchronized (mMediaPlayerSynchronize)
        {
            if (IsPlaying() && mPlaybackNowAuthorized)
            {
                final int playingHandle = mPlayingHandle;
                // Clearing the handle makes Play_OnUiThread reload the file into the new players
                mPlayingHandle = 0;
                Play_OnUiThread(playingHandle, mLoopCount, mStartTimePosition);
            }
        }
    }

    /**
     * Skips the request when focus is already held, so repeated calls do not request it again.
     * mPlaybackDelayed is cleared first so that only the current result can set it.
     */
    private void RequestAudioFocus_OnUiThread()
    {
        synchronized (mMediaPlayerSynchronize)
        {
            Log.i("FictionFactory", "requestAudioFocus");
            mPlaybackDelayed = false;
            if (!mPlaybackNowAuthorized)
            {
                // Starting from FAILED means an exception in the reflective call counts as a
                // denial.
                int requestAudioFocusResult = AudioManager.AUDIOFOCUS_REQUEST_FAILED;
                if (mAudioFocusRequest != null)
                {
                    try
                    {
                        requestAudioFocusResult = (int)mAudioManagerRequestAudioFocus.invoke(mAudioManager, mAudioFocusRequest);
                    }
                    catch (Exception exception)
                    {
                        Log.w("FictionFactory", "MusicManager RequestAudioFocus(): " + exception.toString());
                    }
                }
                else
                {
                    requestAudioFocusResult = mAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
                }
                switch(requestAudioFocusResult)
                {
                    case AudioManager.AUDIOFOCUS_REQUEST_GRANTED:
                        mPlaybackNowAuthorized = true;
                        break;
                    case AudioManager.AUDIOFOCUS_REQUEST_FAILED:
                        mPlaybackNowAuthorized = false;
                        break;
                    case AudioManager.AUDIOFOCUS_REQUEST_DELAYED:
                        mPlaybackDelayed = true;
                        mPlaybackNowAuthorized = false;
                        break;
                }
            }
        }
    }

    /**
     * Both flags are cleared whether or not the abandon call succeeded.
     */
    private void AbandonAudioFocus_OnUiThread()
    {
        synchronized (mMediaPlayerSynchronize)
        {
            Log.i("FictionFactory", "abandonAudioFocus");
            if (mAudioFocusRequest != null)
            {
                try
                {
                    mAudioManagerAbandonAudioFocusRequest.invoke(mAudioManager, mAudioFocusRequest);
                }
                catch (Exception exception)
                {
                    Log.w("FictionFactory", "MusicManager AbandonAudioFocus(): " + exception.toString());
                }
            }
            else
            {
                mAudioManager.abandonAudioFocus(this);
            }
            mPlaybackNowAuthorized = false;
            mPlaybackDelayed = false;
        }
    }

    /**
     * A negative start is clamped, so -2.5 becomes 0. An unknown handle stops playback and
     * returns, and mPlayingHandle keeps that handle. While suspended, only the state is recorded,
     * and Resume_OnUiThread performs the load later.
     */
    private void Play_OnUiThread(final int handle, final int loopCount, final float timePosition)
    {
        synchronized (mMediaPlayerSynchronize)
        {
            try
            {
                boolean resetMediaPlayerDataFile = true;
                // The track playing now stops first, on whichever player it is, so it neither
                // plays on beside the new one nor ends it when it completes.
                Stop_OnUiThread();
                mIsPlaying = true;
                mFinishedPlaying = false;
                mIsPrepared = false;
                mLoopCount = loopCount;
                mStartTimePosition = timePosition;
                mPlayingMediaPlayerIndex = 0;
                mNextMediaPlayerIndex = 1;
                if (mStartTimePosition < 0.f)
                {
                    mStartTimePosition = 0.f;
                }

                if (mPlayingHandle == handle)
                {
                    // Reusing the same handle without chaining keeps the already loaded player and
                    // only stops and prepares it again. With chaining, the file is always reloaded
                    // by PrepareMediaPlayer_OnUiThread.
                    if (mMediaPlayerSetNextMediaPlayer == null)
                    {
                        resetMediaPlayerDataFile = false;
                    }
                }
                else
                {
                    mPlayingHandle = handle;
                    mPlayingFile = mMusicHandles.get(mPlayingHandle);
                    if (mPlayingFile == null)
                    {
                        Stop_OnUiThread();
                        return;
                    }
                }
                if (mIsSuspended)
                {
                    return;
                }
                // Without chaining, a new file gets a fresh player on index 0 here. In chained
                // mode PrepareMediaPlayer_OnUiThread reloads the file itself.
                if (mMediaPlayerSetNextMediaPlayer == null && resetMediaPlayerDataFile)
                {
                    ResetMediaPlayerDataFile_OnUiThread(mPlayingMediaPlayerIndex);
                }
                else if (!resetMediaPlayerDataFile)
                {
                    // A player that has finished can only be prepared again once it is stopped.
                    mMediaPlayers[mPlayingMediaPlayerIndex].stop();
                }
                // Preparation is asynchronous; the seek and start happen in onPrepared.
                PrepareMediaPlayer_OnUiThread(mPlayingMediaPlayerIndex);
            }
            catch (Exception exception)
            {
                Log.w("FictionFactory", "MusicManager Play(): " + exception.toString());
                Stop_OnUiThread();
            }
        }
    }

    /**
     * Only players that are currently playing are stopped. mPlayingHandle and mPlayingFile are
     * kept, so a later Play with the same handle takes the reuse branch.
     */
    private void Stop_OnUiThread()
    {
        synchronized (mMediaPlayerSynchronize)
        {
            for (int mediaPlayerIndex = 0; mediaPlayerIndex < mNumMediaPlayers; mediaPlayerIndex++)
            {
                if (mMediaPlayers[mediaPlayerIndex] != null)
                {
                    if (mMediaPlayers[mediaPlayerIndex].isPlaying())
                    {
                        mMediaPlayers[mediaPlayerIndex].stop();
                    }
                }
            }
            mIsPlaying = false;
            mIsPrepared = false;
            mTimeLength = -1.f;
        }
    }

    /**
     * Same as Stop_OnUiThread, except that it sets mFinishedPlaying instead of clearing
     * mIsPlaying, leaving that change to Update on the caller's thread.
     */
    private void EndPlayback_OnUiThread()
    {
        synchronized (mMediaPlayerSynchronize)
        {
            for (int mediaPlayerIndex = 0; mediaPlayerIndex < mNumMediaPlayers; mediaPlayerIndex++)
            {
                if (mMediaPlayers[mediaPlayerIndex] != null)
                {
                    if (mMediaPlayers[mediaPlayerIndex].isPlaying())
                    {
                        mMediaPlayers[mediaPlayerIndex].stop();
                    }
                }
            }
            mFinishedPlaying = true;
            mIsPrepared = false;
            mTimeLength = -1.f;
        }
    }

    private void SetVolume_OnUiThread(final float volume)
    {
        synchronized (mMediaPlayerSynchronize)
        {
            // Stored even when no players exist, so that players prepared later use it.
            mVolume = volume;
            float localVolume = Math.min(mVolume, mMaxVolume);
            for (int mediaPlayerIndex = 0; mediaPlayerIndex < mNumMediaPlayers; mediaPlayerIndex++)
            {
                if (mMediaPlayers[mediaPlayerIndex] != null)
                {
                    mMediaPlayers[mediaPlayerIndex].setVolume(localVolume, localVolume);
                }
            }
        }
    }

    /**
     * Replaces the player with a new one and points it at the cached file. The stream is closed in
     * finally once setDataSource has returned, which MediaPlayer allows because it keeps its own
     * reference to the descriptor.
     */
    private void ResetMediaPlayerDataFile_OnUiThread(final int mediaPlayerIndex)
    {
        synchronized (mMediaPlayerSynchronize)
        {
            FileInputStream fileInputStream = null;
            try
            {
                mMediaPlayers[mediaPlayerIndex].release();
                mMediaPlayers[mediaPlayerIndex] = new MediaPlayer();

                fileInputStream = new FileInputStream(mPlayingFile);
                mMediaPlayers[mediaPlayerIndex].reset();
                mMediaPlayers[mediaPlayerIndex].setAudioStreamType(AudioManager.STREAM_MUSIC);
                mMediaPlayers[mediaPlayerIndex].setDataSource(fileInputStream.getFD());
            }
            catch (Exception exception)
            {
                Log.w("FictionFactory", "MusicManager ResetMediaPlayerDataFile(): " + exception.toString());
                Stop_OnUiThread();
            }
            finally
            {
                if (fileInputStream != null)
                {
                    try
                    {
                        fileInputStream.close();
                    }
                    catch (Exception exception)
                    {
                        Log.w("FictionFactory", "MusicManager ResetMediaPlayerDataFile(): " + exception.toString());
                    }
                }
            }
        }
    }

    /**
     * In chained mode every prepare reloads the file on a fresh player. Attributes, listener and
     * volume are all set before prepareAsync, because MediaPlayer accepts audio attributes only
     * before it is prepared.
     */
    private void PrepareMediaPlayer_OnUiThread(final int mediaPlayerIndex)
    {
        synchronized (mMediaPlayerSynchronize)
        {
            try
            {
                if (mMediaPlayerSetNextMediaPlayer != null)
                {
                    ResetMediaPlayerDataFile_OnUiThread(mediaPlayerIndex);
                }
                if (mMediaPlayerSetAudioAttribute != null && mPlaybackAttributes != null)
                {
                    mMediaPlayerSetAudioAttribute.invoke(mMediaPlayers[mediaPlayerIndex], mPlaybackAttributes);
                }
                mMediaPlayers[mediaPlayerIndex].setOnPreparedListener(this);
                float localVolume = Math.min(mVolume, mMaxVolume);
                mMediaPlayers[mediaPlayerIndex].setVolume(localVolume, localVolume);
                mMediaPlayers[mediaPlayerIndex].prepareAsync();
            }
            catch (Exception exception)
            {
                Log.w("FictionFactory", "MusicManager PrepareMediaPlayer(): " + exception.toString());
                Stop_OnUiThread();
            }
        }
    }

    /**
     * Handles two cases. When the playing player is ready, it records the duration, prepares the
     * other player unless the track plays only once, seeks and starts. When the next player is
     * ready, it is chained behind the playing one. The completion listener is set on both players,
     * so each end of a pass reaches onCompletion.
     */
    @Override
    public void onPrepared(MediaPlayer player)
    {
        synchronized (mMediaPlayerSynchronize)
        {
            // Callbacks can arrive with no file loaded, or after Stop; playback is then stopped
            // instead of started.
            if (mPlayingFile == null || !mIsPlaying)
            {
                Stop_OnUiThread();
                return;
            }
            try
            {
                player.setOnCompletionListener(this);
                if (player == mMediaPlayers[mPlayingMediaPlayerIndex])
                {
                    mIsPrepared = true;
                    // The duration is in milliseconds: 180000 becomes 180.0 seconds.
                    mTimeLength = (float)mMediaPlayers[mPlayingMediaPlayerIndex].getDuration() / 1000;
                    if (mMediaPlayerSetNextMediaPlayer != null && mLoopCount != 1)
                    {
                        PrepareMediaPlayer_OnUiThread(mNextMediaPlayerIndex);
                    }
                    // A start at or past the end restarts from the beginning, so a 200-second
                    // start on a 180-second track plays from 0.
                    if (mStartTimePosition >= mTimeLength)
                    {
                        mStartTimePosition = 0.f;
                    }
                    // seekTo takes milliseconds, so 12.5 seconds becomes 12500.
                    player.seekTo((int)(mStartTimePosition * 1000));
                    player.start();
                }
                else if (player == mMediaPlayers[mNextMediaPlayerIndex] && mMediaPlayerSetNextMediaPlayer != null)
                {
                    mMediaPlayerSetNextMediaPlayer.invoke(mMediaPlayers[mPlayingMediaPlayerIndex], player);
                }
            }
            catch (Exception exception)
            {
                Log.w("FictionFactory", "MusicManager onPrepared(): " + exception.toString());
                Stop_OnUiThread();
            }
        }
    }

    /**
     * With chaining, the next player has already taken over when this one finishes. Swapping the
     * indices makes it the playing one and prepares the finished player as its successor. For
     * loopCount 3: the first completion leaves 2, playing on 1 with 0 prepared; the second leaves
     * 1, playing on 0 with no further prepare; the third ends playback. Without chaining, the
     * finished player restarts from the beginning.
     */
    @Override
    public void onCompletion(MediaPlayer player)
    {
        synchronized (mMediaPlayerSynchronize)
        {
            if (mPlayingFile == null)
            {
                Stop_OnUiThread();
                return;
            }
            mStartTimePosition = 0.f;
            if (mLoopCount == 1)
            {
                mLoopCount = 0;
                EndPlayback_OnUiThread();
            }
            else
            {
                if (mLoopCount > 1)
                {
                    mLoopCount--;
                }
                try
                {
                    if (mMediaPlayerSetNextMediaPlayer != null)
                    {
                        mPlayingMediaPlayerIndex = (mPlayingMediaPlayerIndex + 1) % mNumMediaPlayers;
                        mNextMediaPlayerIndex = (mPlayingMediaPlayerIndex + 1) % mNumMediaPlayers;
                        if (mLoopCount != 1)
                        {
                            PrepareMediaPlayer_OnUiThread(mNextMediaPlayerIndex);
                        }
                    }
                    else
                    {
                        player.start();
                    }
                }
                catch(Exception exception)
                {
                    Log.w("FictionFactory", "MusicManager onCompletion(): " + exception.toString());
                    Stop_OnUiThread();
                }
            }
        }
    }

    /**
     * Assigned in the constructor, and registered and unregistered by Resume_OnUiThread and
     * Suspend_OnUiThread.
     */
    private BroadcastReceiver mMusicIntentReceiver;

    /**
     * Every case ends by reapplying mVolume so that the new mMaxVolume takes effect. Ducking caps
     * playback at 0.1, and a temporary loss caps it at 0, which mutes the track while the players
     * keep running. A full loss clears mIsEnabled and suspends, and a gain here does not set it
     * back; only SetEnabled does.
     */
    @Override
    public void onAudioFocusChange(int focusChange)
    {
        synchronized (mMediaPlayerSynchronize)
        {
            switch (focusChange)
            {
                // A gain resumes playback, and Resume_OnUiThread restarts the track when it was
                // playing. A gain that ends a delayed request authorizes playback and starts the
                // playing track the same way.
                case AudioManager.AUDIOFOCUS_GAIN:
                    Log.i("FictionFactory", "Gained audio focus!");
                    // Resume_OnUiThread has already cleared mIsSuspended before a delayed request,
                    // so the players exist and RestartPlayback_OnUiThread can start the track at
                    // once.
                    if (mPlaybackDelayed)
                    {
                        mPlaybackNowAuthorized = true;
                        RestartPlayback_OnUiThread();
                    }
                    mPlaybackDelayed = false;
                    mMaxVolume = 1.f;
                    // Posted, so it runs after this callback returns; it does nothing unless the
                    // manager is suspended.
                    Resume();
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    Log.i("FictionFactory", "Lost audio focus!");
                    mIsEnabled = false;
                    mPlaybackDelayed = false;
                    mMaxVolume = 1.f;
                    Suspend();
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    Log.i("FictionFactory", "Lost audio focus temporarily, reducing volume!");
                    mMaxVolume = 0.1f;
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    Log.i("FictionFactory", "Lost audio focus temporarily, silencing music!");
                    mPlaybackDelayed = false;
                    mMaxVolume = 0.f;
                    break;
                default:
                    Log.i("FictionFactory", "Unknown audio focus change event!");
                    break;
            }
            // SetVolume posts its work as well, so the new cap reaches the players after the lock
            // is released.
            SetVolume(mVolume);
        }
    }

    private Activity getActivity()
    {
        return ActivityHelper.getInstance().getActivity();
    }

    /**
     * Activity.runOnUiThread runs the runnable immediately when called on the UI thread, while
     * this lock is still held; otherwise it queues it. With no activity the runnable is silently
     * dropped.
     */
    private void runOnUiThread(final Runnable runnable)
    {
        synchronized (mMediaPlayerSynchronize)
        {
            Activity activity = getActivity();
            if (activity != null)
            {
                activity.runOnUiThread(runnable);
            }
        }
    }
}
