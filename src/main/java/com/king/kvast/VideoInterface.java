/*
 * Builds its controls from a layout and a node table, where a node's index in the table is the
 * component id sent to the player when that node's view is tapped. Player callbacks move to the
 * main looper through runOnUiThread. The layout shows only while a player is connected and the
 * controls are not hidden, and mPlaying decides whether the play button reports play or pause.
 */
package com.king.kvast;

import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

/**
 * The playback controls laid over a video: close, play and pause, elapsed time and time bar.
 * Each node that the game lays out is a PLAYER_UI_COMPONENT_* or KVAST_UI_COMPONENT_* id, and a
 * tap on a node's view hands that id to the player. View work runs on the UI thread.
 */
public class VideoInterface implements PlayerInterface {
    /**
     * play_button sits at two indices; setOnClickListener keeps only the later listener, so its
     * taps report the later index, which onComponentTapped then remaps by mPlaying.
     */
    private static final int[] VIDEO_NODES = {R.id.close_button, R.id.play_button, R.id.play_button,
            R.id.time_label, R.id.time_bar, R.id.video_interface_top, R.id.video_interface_bottom};

    private final Handler mUiHandler = new Handler(Looper.getMainLooper());
    private final View mLayout;
    private final View[] mNodes;
    private final ImageView mPlayButton;
    private final TextView mTimeLabel;
    private final SeekBar mTimeBar;
    private PlayerControl mControl;
    private boolean mPlaying;
    /**
     * Starts true, so the controls show as soon as a player connects, until a video tap or
     * onUiVisibilityChanged hides them.
     */
    private boolean mUiVisible = true;

    public VideoInterface(FrameLayout root) {
        this(root, R.layout.video_interface, VIDEO_NODES);
    }

    /**
     * Inflates the layout into the player's root, hidden until a player connects. A node id of 0
     * means the layout has no view for that node.
     */
    protected VideoInterface(FrameLayout root, int layout, int[] nodeIds) {
        // Inflated with attachToRoot false, so the root supplies the layout params but the view is
        // attached only by the addView below.
        mLayout = LayoutInflater.from(root.getContext()).inflate(layout, root, false);
        mLayout.setVisibility(View.GONE);
        root.addView(mLayout);
        mNodes = new View[nodeIds.length];
        for (int node = 0; node < nodeIds.length; node++) {
            // Zero ids are skipped, leaving that entry null; later code checks each entry for null
            // before using it.
            if (nodeIds[node] != 0) {
                mNodes[node] = mLayout.findViewById(nodeIds[node]);
                final int component = node;
                mNodes[node].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onComponentTapped(component);
                    }
                });
            }
        }
        mPlayButton = mLayout.findViewById(R.id.play_button);
        mTimeLabel = mLayout.findViewById(R.id.time_label);
        mTimeBar = mLayout.findViewById(R.id.time_bar);
        if (mTimeBar != null) {
            mTimeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Only drags by the user seek; setProgress from onSeek also fires this method
                    // with fromUser false, so without the check each position update from the
                    // player would be sent back to it as a seek.
                    if (fromUser && mControl != null)
                        mControl.seekTo(progress);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Releasing the thumb reports the timeline as tapped, after the seeks made
                    // while dragging.
                    onComponentTapped(Player.PLAYER_UI_COMPONENT_VIDEO_TIMELINE);
                }
            });
        }
    }

    private void onComponentTapped(int component) {
        // Taps before a player connects, or after it disconnects, are dropped.
        if (mControl == null)
            return;
        // One button plays and pauses: it is the pause button while the video plays.
        if (component == Player.PLAYER_UI_COMPONENT_VIDEO_PLAY_BUTTON || component == Player.PLAYER_UI_COMPONENT_VIDEO_PAUSE_BUTTON)
            component = mPlaying ? Player.PLAYER_UI_COMPONENT_VIDEO_PAUSE_BUTTON : Player.PLAYER_UI_COMPONENT_VIDEO_PLAY_BUTTON;
        mControl.click(component);
    }

    private void runOnUiThread(Runnable runnable) {
        // On the main thread the work runs at once, so updates keep their order with the caller's;
        // from other threads it is posted to the main looper.
        if (Looper.myLooper() == Looper.getMainLooper())
            runnable.run();
        else
            mUiHandler.post(runnable);
    }

    private void showLayout() {
        // Example: after onDisconnected mControl is null, so the layout stays hidden even if
        // onUiVisibilityChanged(true) follows.
        mLayout.setVisibility(mControl != null && mUiVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onConnected(final PlayerControl control) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mControl = control;
                showLayout();
            }
        });
    }

    @Override
    public void onDisconnected() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mControl = null;
                showLayout();
            }
        });
    }

    /**
     * A tap on the video shows or hides the controls.
     */
    @Override
    public void onVideoTapped() {
        onUiVisibilityChanged(!mUiVisible);
    }

    private void setPlaying(boolean playing) {
        mPlaying = playing;
        if (mPlayButton != null)
            mPlayButton.setImageResource(playing ? R.drawable.pause : R.drawable.play);
    }

    @Override
    public void onPlay() {
        setPlaying(true);
    }

    @Override
    public void onPause() {
        setPlaying(false);
    }

    @Override
    public void onStop() {
        setPlaying(false);
        // Stopping rewinds the time label and bar to zero.
        onSeek(0);
    }

    @Override
    public void onSeek(final int position) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mTimeLabel != null) {
                    // Example: position 125000 gives 125 seconds, shown as 2:05; minutes never
                    // roll into hours, so 3725000 shows 62:05.
                    int seconds = position / 1000;
                    mTimeLabel.setText(String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60));
                }
                // The bar uses the same units as the length set by onVideoLengthChanged, so
                // progress and max stay comparable.
                if (mTimeBar != null)
                    mTimeBar.setProgress(position);
            }
        });
    }

    @Override
    public void onVideoLengthChanged(final int length) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mTimeBar != null)
                    mTimeBar.setMax(length);
            }
        });
    }

    @Override
    public void onUiVisibilityChanged(final boolean visible) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mUiVisible = visible;
                showLayout();
            }
        });
    }

    @Override
    public void onUiLayoutReset() {
        // Makes every node visible again, undoing hides from onUiLayoutChanged, then shows the
        // controls as a whole.
        for (View node : mNodes) {
            if (node != null)
                node.setVisibility(View.VISIBLE);
        }
        onUiVisibilityChanged(true);
    }

    /**
     * Shows or hides a node; a text node also takes the data as its text.
     */
    @Override
    public void onUiLayoutChanged(final int node, final String data, final boolean visible) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Node numbers out of range, or for a node with no view in this layout, are
                // ignored.
                if (node < 0 || node >= mNodes.length || mNodes[node] == null)
                    return;
                mNodes[node].setVisibility(visible ? View.VISIBLE : View.GONE);
                // Null or empty data leaves the current text, so a call that only changes
                // visibility keeps it.
                if (mNodes[node] instanceof TextView && data != null && !data.isEmpty())
                    ((TextView) mNodes[node]).setText(data);
            }
        });
    }
}
