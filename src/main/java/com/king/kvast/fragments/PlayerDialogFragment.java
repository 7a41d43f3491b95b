package com.king.kvast.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.king.kvast.Player;
import com.king.kvast.R;

/**
 * The dialog that shows the player's root view. Once the dialog is shown, the player lays the
 * video out in it.
 */
public class PlayerDialogFragment extends DialogFragment {
    private static final String TAG = "PlayerDialogFragment";

    private Player mPlayer;
    private FrameLayout mRoot;

    /**
     * Player and root are held only in fields set here; they are not put in the fragment's
     * arguments bundle.
     */
    public static PlayerDialogFragment newInstance(Player player, Activity activity, FrameLayout root) {
        PlayerDialogFragment fragment = new PlayerDialogFragment();
        fragment.mPlayer = player;
        fragment.mRoot = root;
        return fragment;
    }

    public void addDialogFragment(Activity activity) {
        // Commits even after the activity has saved its state; in that case the add is not part of
        // the saved state.
        activity.getFragmentManager().beginTransaction().add(this, TAG).commitAllowingStateLoss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.VideoDialog);
        // The root is kept by the player across dialogs, so it leaves the previous one first.
        if (mRoot.getParent() != null)
            ((ViewGroup) mRoot.getParent()).removeView(mRoot);
        dialog.setContentView(mRoot);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Focus comes first so that the root receives key events. Then the player sizes the video
        // to the dialog, which is now shown.
        mRoot.requestFocus();
        mPlayer.resize(this);
    }

    /**
     * Called while the video plays: keeps the root focused, so the back key reaches the player.
     */
    public void update() {
        if (!mRoot.hasFocus()) {
            // The request is posted to the view's UI thread queue rather than made at once, so it
            // runs after the current event has been handled.
            mRoot.post(new Runnable() {
                @Override
                public void run() {
                    mRoot.requestFocus();
                }
            });
        }
    }
}
