package com.king.kvast;

/**
 * A user interface laid over the video. Player calls onVideoTapped, onPlay, onPause, onStop and
 * onUiLayoutReset on the UI thread; the others may come from any thread.
 */
public interface PlayerInterface {
    /**
     * control receives taps and seeks until onDisconnected.
     */
    void onConnected(PlayerControl control);

    void onDisconnected();

    void onVideoTapped();

    void onPlay();

    void onPause();

    void onStop();

    /**
     * position is in milliseconds of video.
     */
    void onSeek(int position);

    void onVideoLengthChanged(int length);

    void onUiVisibilityChanged(boolean visible);

    void onUiLayoutReset();

    void onUiLayoutChanged(int node, String data, boolean visible);
}
