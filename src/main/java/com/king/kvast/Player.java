/*
 * Drives video playback for a native counterpart identified by a long handle: play, pause and stop
 * requests go out through native methods, while the on* callbacks and setters change the Java
 * side. The constructor posts to the UI thread the creation of a root FrameLayout holding a
 * TextureView surface, a decor layer and two interface objects. The first play creates a dialog
 * fragment given that root. mLock guards the current video item, and most view work is posted with
 * runOnUiThread. resize fits the surface from the item's dimensions, the resize mode and the
 * boundary from setBoundry, and runs again on orientation, boundary, mode and item changes.
 */
package com.king.kvast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.SensorManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.king.kvast.fragments.PlayerDialogFragment;

import java.util.ArrayList;

public class Player implements PlayerControl {
    public static final int PLAYER_UI_COMPONENT_VIDEO_CLOSE_BUTTON = 0;
    public static final int PLAYER_UI_COMPONENT_VIDEO_PLAY_BUTTON = 1;
    public static final int PLAYER_UI_COMPONENT_VIDEO_PAUSE_BUTTON = 2;
    public static final int PLAYER_UI_COMPONENT_VIDEO_ELAPSED_TIME_LABEL = 3;
    public static final int PLAYER_UI_COMPONENT_VIDEO_TIMELINE = 4;
    public static final int KVAST_UI_COMPONENT_VIDEO_TOP_GRADIENT = 5;
    public static final int KVAST_UI_COMPONENT_VIDEO_BOTTOM_GRADIENT = 6;
    /**
     * Indexes into mInterfaces, used by setUI and updatePlayerUi.
     */
    public static final int VIDEO_UI_VIDEO = 0;
    public static final int VIDEO_UI_ADS = 1;
    /**
     * Resize modes chosen by setResizeMode and applied in resize; aspect-fit is the default.
     */
    public static final int VIDEO_RESIZE_AUTO = 0;
    public static final int VIDEO_RESIZE_ASPECT_FIT = 1;
    public static final int VIDEO_RESIZE_ASPECT_FILL = 2;
    public static final int VIDEO_RESIZE_STRETCH = 3;
    /**
     * Orientation locks applied by setVisibility; ANY leaves the activity's requested orientation
     * untouched.
     */
    public static final int VIDEO_ORIENTATION_ANY = 0;
    public static final int VIDEO_ORIENTATION_PORTRAIT = 1;
    public static final int VIDEO_ORIENTATION_LANDSCAPE = 2;
    /**
     * Opaque handle passed to every native call in this class.
     */
    private final long mInstance;
    /**
     * Guards mVideoItem; it is taken both inside UI-thread runnables and by methods that run on
     * the caller's thread.
     */
    private final Object mLock = new Object();
    private Activity mActivity;
    private PlayerInterface mUI;
    private VideoItem mVideoItem;
    private VideoSurface mSurface;
    private FrameLayout mDecor;
    private ArrayList<DecorHolder> mDecors = new ArrayList<>();
    private FrameLayout mRoot;
    /**
     * Last raw sensor angle from the orientation listener; it starts at -1, so any known first
     * reading counts as a change and triggers a resize.
     */
    private int mCurrentOrientation = -1;
    private int mVideoResize = VIDEO_RESIZE_ASPECT_FIT;
    /**
     * Dialog window boundary from setBoundry. -1 equals MATCH_PARENT, so until setBoundry is
     * called the window fills the screen and resize fits to the full screen size.
     */
    private int mWidth = -1, mHeight = -1, mX = 0, mY = 0;
    private boolean mFullscreen = true;
    private OrientationEventListener mOrientationListener;
    /**
     * Two prebuilt interfaces built in the constructor's UI-thread runnable; setUI picks one of
     * them as mUI.
     */
    private PlayerInterface mInterfaces[] = new PlayerInterface[2];
    /**
     * Requested orientation saved when the player is shown with a lock, and restored when it is
     * hidden.
     */
    private int mPreviousOrientation = -1;
    private int mOrientation = VIDEO_ORIENTATION_ANY;
    /**
     * Created on the first play and cleared in onStop; resize returns early while it is null.
     */
    private PlayerDialogFragment mPlayerDialogFragment = null;

    public Player(long instance, Activity context) {
        mInstance = instance;
        mActivity = context;

        // Resizes on every change in sensor angle, but notifies native code only when the display
        // flips between portrait and landscape.
        mOrientationListener = new OrientationEventListener(mActivity, SensorManager.SENSOR_DELAY_UI) {
            // Captured at construction, so the first flip is measured against the starting layout.
            private boolean mPortrait = isPortrait();

            @Override
            public void onOrientationChanged(int orientation) {
                if (mCurrentOrientation == orientation)
                    return;

                mCurrentOrientation = orientation;
                resize(mPlayerDialogFragment);

                boolean portrait = isPortrait();

                if (portrait != mPortrait) {
                    Player.this.onOrientationChanged(mInstance, portrait);
                    mPortrait = portrait;
                }
            }

            private boolean isPortrait() {
                // Portrait means the display is taller than it is wide, so a square display counts
                // as landscape.
                return mActivity.getWindowManager().getDefaultDisplay().getHeight() > mActivity.getWindowManager().getDefaultDisplay().getWidth();
            }
        };

        // Views must be built on the UI thread, so mSurface, mDecor, mRoot and mInterfaces stay
        // null until this runnable runs.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mSurface = new VideoSurface(mActivity);
                mDecor = new FrameLayout(mActivity);
                mRoot = new FrameLayout(mActivity);
                // Lets the root take focus in touch mode so the key listener below receives the
                // back key.
                mRoot.setFocusableInTouchMode(true);
                mRoot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mUI != null)
                            mUI.onVideoTapped();
                    }
                });
                mRoot.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        // Only the key-up half of back is forwarded, so one press reaches native
                        // code once; returning true consumes the event.
                        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                            onBackPressed(mInstance);
                            return true;
                        }
                        return false;
                    }
                });

                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);

                // The surface is added before the decor layer, so the decor draws above the video.
                mRoot.addView(mSurface, params);
                mSurface.setLayoutParams(params);
                mRoot.addView(mDecor, params);
                mDecor.setLayoutParams(params);
                // Both interfaces wrap the same root; setUI chooses which one becomes mUI.
                mInterfaces[VIDEO_UI_VIDEO] = new VideoInterface(mRoot);
                mInterfaces[VIDEO_UI_ADS] = new VideoAdInterface(mRoot);
            }
        });

    }

    /**
     * Called by onPlay and restart, both from the UI thread. The dialog hosting mRoot is created
     * lazily here and dropped in onStop, so a play after a stop builds a fresh dialog.
     */
    private void playInternal() {
        synchronized (mLock) {
            if (mVideoItem == null)
                return;

            if (mPlayerDialogFragment == null) {
                mPlayerDialogFragment = PlayerDialogFragment.newInstance(this, mActivity, mRoot);
                mPlayerDialogFragment.addDialogFragment(mActivity);
            }

            // Undoes the black fill that setVideoItem(null) puts over the surface.
            mDecor.setBackgroundColor(Color.TRANSPARENT);
            mVideoItem.play();

            if (mUI != null)
                mUI.onPlay();

            // Decor items follow the same play, pause and stop calls as the video.
            for (DecorHolder decor : mDecors)
                decor.play();
        }
    }

    public long getNativeInstance() {
        return mInstance;
    }

    /**
     * Replaces the activity used for UI-thread posting and display queries; views already built
     * keep the context they were created with.
     */
    public void updateActivity(Activity activity) {
        mActivity = activity;
    }

    public void update() {
        synchronized (mLock) {
            if (mVideoItem == null || mUI == null)
                return;
            if (mVideoItem.isPlaying()) {
                if (mPlayerDialogFragment != null)
                    mPlayerDialogFragment.update();

                mVideoItem.update(mUI);
            }
        }
    }

    /**
     * Showing applies any orientation lock and starts the sensor listener. Hiding stops the
     * listener, restores the saved orientation and asks the interface to reset its layout.
     */
    public void setVisibility(final boolean visible) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (visible) {
                    // The current requested orientation is saved before it is overridden, so
                    // hiding can restore it. Example: with VIDEO_ORIENTATION_LANDSCAPE, a
                    // portrait-locked activity turns landscape while shown and goes back to
                    // portrait when hidden.
                    if (mOrientation != VIDEO_ORIENTATION_ANY) {
                        mPreviousOrientation = mActivity.getRequestedOrientation();
                        switch (mOrientation) {
                            case VIDEO_ORIENTATION_PORTRAIT:
                                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                break;
                            case VIDEO_ORIENTATION_LANDSCAPE:
                                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                                break;
                        }
                    }
                    mOrientationListener.enable();
                } else {
                    mOrientationListener.disable();
                    if (mOrientation != VIDEO_ORIENTATION_ANY)
                        mActivity.setRequestedOrientation(mPreviousOrientation);
                    if (mUI != null)
                        mUI.onUiLayoutReset();
                }
            }
        });
    }

    public void setForeground(boolean fg) {
        onSetForeground(mInstance, fg);
    }

    /**
     * Types 0 and 1 select an interface; 2 and above are ignored.
     */
    public void setUI(int type) {
        if (type < mInterfaces.length)
            setInterface(mInterfaces[type]);
    }

    public void setOrientation(int orientation) {
        mOrientation = orientation;
    }

    /**
     * The old interface is told it lost the player before the new one is connected; null detaches
     * without a replacement.
     */
    public void setInterface(PlayerInterface playerUI) {
        if (mUI != null)
            mUI.onDisconnected();

        mUI = playerUI;

        if (mUI != null)
            mUI.onConnected(this);
    }

    /**
     * The old item is detached from the surface before the swap, so it stops rendering to it. The
     * new item is attached on the UI thread; if the texture is not available yet,
     * onSurfaceTextureAvailable attaches it later.
     */
    public void setVideoItem(VideoItem item) {
        synchronized (mLock) {
            if (mVideoItem != null)
                mVideoItem.setSurface(null);

            mVideoItem = item;

            if (mVideoItem != null) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The item may have been cleared again before this ran.
                        synchronized (mLock) {
                            if (mVideoItem == null)
                                return;

                            if (mSurface.getSurfaceTexture() != null)
                                mVideoItem.setSurface(new Surface(mSurface.getSurfaceTexture()));

                            if (mUI != null) {
                                // A new item starts the interface at position 0 with the new
                                // item's length.
                                mUI.onSeek(0);
                                mUI.onVideoLengthChanged(mVideoItem.getDuration());
                            }
                            // Refits the surface to the new item's dimensions.
                            resize(mPlayerDialogFragment);
                        }
                    }
                });
            } else {
                // With no item, the interface shows zero length and the decor layer covers the
                // surface in black until the next play.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mUI != null)
                            mUI.onVideoLengthChanged(0);
                        mDecor.setBackgroundColor(Color.BLACK);
                    }
                });
            }
        }
    }

    /**
     * A null item removes and clears every decor holder; any other item is added on top of the
     * existing ones.
     */
    public void setDecor(final MediaItem item, final int type) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (item == null) {
                    for (DecorHolder decor : mDecors)
                        decor.remove();
                    mDecors.clear();
                } else {
                    mDecors.add(new DecorHolder(mDecor, item));
                }
            }
        });
    }

    /**
     * Sent to both interfaces, not only the current one, so the state already holds for whichever
     * one setUI picks later.
     */
    public void setUiVisibility(boolean visible) {
        for (PlayerInterface ui : mInterfaces)
            ui.onUiVisibilityChanged(visible);
    }

    /**
     * Java-side start of playback; it runs on the UI thread because playInternal creates the
     * dialog and changes views.
     */
    public void onPlay() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                playInternal();
            }
        });
    }

    /**
     * The item is paused at once under the lock; the interface and decor updates follow later on
     * the UI thread.
     */
    public void onPause() {
        synchronized (mLock) {
            if (mVideoItem != null)
                mVideoItem.pause();

            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mVideoItem != null && mUI != null)
                        mUI.onPause();
                    for (DecorHolder decor : mDecors)
                        decor.pause();
                }
            });
        }
    }

    /**
     * Stops the item with the given reason, then on the UI thread stops the decors and dismisses
     * the dialog. The reference is cleared even when dismiss throws, so the next playInternal
     * builds a new dialog.
     */
    public void onStop(final int reason) {
        synchronized (mLock) {
            if (mVideoItem != null)
                mVideoItem.stop(reason);

            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mVideoItem != null && mUI != null)
                        mUI.onStop();

                    for (DecorHolder decor : mDecors)
                        decor.stop(reason);

                    if (mPlayerDialogFragment != null) {
                        try {
                            mPlayerDialogFragment.dismiss();
                        } catch (IllegalStateException e) {
                            // Ignore if already shut down
                        }
                        mPlayerDialogFragment = null;
                    }
                }
            });
        }
    }

    /**
     * Plays, then seeks to 0 in the same UI-thread step, so the interface gets onPlay before the
     * position resets.
     */
    public void restart() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                playInternal();
                seekTo(0);
            }
        });
    }

    /**
     * play, pause and stop only route through native code with this instance; nothing on the Java
     * side changes here directly.
     */
    public void play(boolean async) {
        internalPlay(mInstance, async);
    }

    public void pause(boolean async) {
        internalPause(mInstance, async);
    }

    public void stop(final int reason) {
        internalStop(mInstance, reason);
    }

    /**
     * seekTo, click and the getters below do nothing, or return 0, while no item is set.
     */
    public void seekTo(final int position) {
        synchronized (mLock) {
            if (mVideoItem != null)
                mVideoItem.seekTo(position);
        }
    }

    public void click(final int componentId) {
        synchronized (mLock) {
            if (mVideoItem != null)
                mVideoItem.click(componentId);
        }
    }

    public int getCurrentPosition() {
        synchronized (mLock) {
            if (mVideoItem != null)
                return mVideoItem.getCurrentPosition();
            return 0;
        }
    }

    public int getDuration() {
        synchronized (mLock) {
            if (mVideoItem != null)
                return mVideoItem.getDuration();
            return 0;
        }
    }

    /**
     * Fullscreen ignores the given rectangle and uses MATCH_PARENT at the origin. Otherwise the
     * rectangle becomes the dialog window's size and its offset from the top-left corner.
     */
    public void setBoundry(boolean fullscreen, int x, int y, int width, int height) {
        mFullscreen = fullscreen;

        if (mFullscreen) {
            mX = 0;
            mY = 0;
            mWidth = WindowManager.LayoutParams.MATCH_PARENT;
            mHeight = WindowManager.LayoutParams.MATCH_PARENT;
        } else {
            mX = x;
            mY = y;
            mWidth = width;
            mHeight = height;
        }

        resize(mPlayerDialogFragment);
    }

    public void setBackgroundColor(final int red, final int green, final int blue, final int alpha) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mRoot.setBackgroundColor(Color.argb(alpha, red, green, blue));
            }
        });
    }

    /**
     * Resizes only when the mode actually changes.
     */
    public void setResizeMode(int resize) {
        if (mVideoResize != resize) {
            mVideoResize = resize;
            resize(mPlayerDialogFragment);
        }
    }

    public boolean isFullscreen() {
        return mFullscreen;
    }

    /**
     * Display.getSize can leave out system bars, so the long side is widened to the visible
     * frame's far edge when that is larger. Example: a portrait getSize of 1080x2200 with a frame
     * bottom of 2340 gives 1080x2340. The short side is never changed.
     */
    private Point getScreenSize() {
        Point size = new Point();
        mActivity.getWindowManager().getDefaultDisplay().getSize(size);

        // Use the aggregation of getSize and visible window frame to get correct viewport
        View rootView = mActivity.getWindow().getDecorView();
        Rect viewFrame = new Rect();
        rootView.getWindowVisibleDisplayFrame(viewFrame);

        if (size.x < size.y) {
            if (viewFrame.bottom > size.y)
                size.y = viewFrame.bottom;
        } else {
            if (viewFrame.right > size.x)
                size.x = viewFrame.right;
        }
        return size;
    }

    /**
     * Returns early until there is an item and a dialog. The video dimensions are read under the
     * lock, but the layout math runs later on the UI thread and reads the boundary and mode fields
     * as they are at that time.
     */
    public void resize(final PlayerDialogFragment playerDialogFragment) {
        synchronized (mLock) {
            if (mVideoItem == null || playerDialogFragment == null || playerDialogFragment.getDialog() == null)
                return;

            final int videoWidth = mVideoItem.getWidth();
            final int videoHeight = mVideoItem.getHeight();

            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Point screenSize = getScreenSize();
                    int screenWidth = screenSize.x;
                    int screenHeight = screenSize.y;

                    // A non-fullscreen boundary replaces the screen size as the area the video is
                    // fitted into.
                    if (mWidth != WindowManager.LayoutParams.MATCH_PARENT) {
                        screenWidth = mWidth;
                    }

                    if (mHeight != WindowManager.LayoutParams.MATCH_PARENT) {
                        screenHeight = mHeight;
                    }

                    // The dialog and window are checked again because this runs later than the
                    // check made before posting.
                    Dialog dialog = playerDialogFragment.getDialog();
                    if (dialog == null) {
                        return;
                    }

                    Window window = dialog.getWindow();
                    if (window == null) {
                        return;
                    }

                    WindowManager.LayoutParams attr = window.getAttributes();

                    ViewGroup.LayoutParams lp = mSurface.getLayoutParams();

                    switch (mVideoResize) {
                        // Fits the area without scaling above the video's own size. Example: a
                        // 1920x1080 video in 1080x1920 has aspect 1.78 > 0.56, so width =
                        // min(1080, 1920) = 1080 and height = 607. A 1280x720 video in 2400x1080
                        // has 1.78 < 2.22, so height = min(1080, 720) = 720 and width = 1280.
                        case VIDEO_RESIZE_AUTO: {
                            float aspect = videoWidth / (float) videoHeight;
                            float screenAspect = screenWidth / (float) screenHeight;

                            if (aspect > screenAspect) {
                                lp.width = Math.min(screenWidth, videoWidth);
                                lp.height = (int) (lp.width / aspect);
                            } else {
                                lp.height = Math.min(screenHeight, videoHeight);
                                lp.width = (int) (lp.height * aspect);
                            }
                            break;
                        }
                        // Fills one side and letterboxes the other, upscaling if needed. Example:
                        // a 1920x1080 video in 1080x1920 gives 1080x607; in 3840x1600 it gives
                        // 2844x1600.
                        case VIDEO_RESIZE_ASPECT_FIT: {
                            float width = screenWidth;
                            float height = screenHeight;
                            float aspect = videoWidth / (float) videoHeight;

                            if (aspect > width / height) {
                                lp.width = screenWidth;
                                lp.height = (int) (width / aspect);
                            } else {
                                lp.width = (int) (height * aspect);
                                lp.height = screenHeight;
                            }
                            break;
                        }
                        // Covers the whole area and overflows on one side. Example: a 1920x1080
                        // video in 1080x1920 gives height 1920 and width 3413; the centered
                        // surface extends past both sides of the root.
                        case VIDEO_RESIZE_ASPECT_FILL: {
                            float aspect = videoWidth / (float) videoHeight;
                            float screenAspect = screenWidth / (float) screenHeight;

                            if (aspect > screenAspect) {
                                lp.height = screenHeight;
                                lp.width = (int) (lp.height * aspect);
                            } else {
                                lp.width = screenWidth;
                                lp.height = (int) (lp.width / aspect);
                            }
                            break;
                        }
                        // Ignores the video's aspect ratio entirely.
                        case VIDEO_RESIZE_STRETCH:
                            lp.width = screenWidth;
                            lp.height = screenHeight;
                            break;
                    }
                    // The dialog window itself takes the boundary and is anchored top-left, so x
                    // and y are offsets from that corner; the surface is sized inside it.
                    attr.width = mWidth;
                    attr.height = mHeight;
                    attr.x = mX;
                    attr.y = mY;
                    attr.gravity = Gravity.TOP | Gravity.LEFT;

                    mSurface.setLayoutParams(lp);
                    // Layout is requested on the parent so the changed surface params take effect.
                    mSurface.getParent().requestLayout();
                    window.setAttributes(attr);
                }
            });
        }
    }

    /**
     * Routes a layout update to the interface chosen by type, whether or not it is the current
     * one; other types are ignored.
     */
    public void updatePlayerUi(int node, int type, String data, boolean visible) {
        switch (type) {
            case VIDEO_UI_VIDEO:
                mInterfaces[VIDEO_UI_VIDEO].onUiLayoutChanged(node, data, visible);
                break;
            case VIDEO_UI_ADS:
                mInterfaces[VIDEO_UI_ADS].onUiLayoutChanged(node, data, visible);
                break;
        }
    }

    /**
     * Native entry points; each one receives mInstance.
     */
    private native void onSetForeground(long instance, boolean fg);

    private native void onOrientationChanged(long instance, boolean portrait);

    private native void onBackPressed(long instance);

    private native void internalPause(long instance, boolean async);

    private native void internalPlay(long instance, boolean async);

    private native void internalStop(long instance, int reason);

    /**
     * Attaches the current item to the texture's Surface when it becomes available and detaches it
     * when the texture is destroyed. Both steps hold mLock, so they do not interleave with
     * setVideoItem.
     */
    private class VideoSurface extends TextureView implements TextureView.SurfaceTextureListener {
        public VideoSurface(Context context) {
            super(context);
            setSurfaceTextureListener(this);
        }

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            synchronized (mLock) {
                if (mVideoItem != null)
                    mVideoItem.setSurface(new Surface(surface));
            }
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            synchronized (mLock) {
                if (mVideoItem != null)
                    mVideoItem.setSurface(null);
                // Returning true lets the TextureView release the SurfaceTexture itself.
                return true;
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        }
    }
}
