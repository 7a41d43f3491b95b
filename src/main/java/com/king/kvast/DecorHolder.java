package com.king.kvast;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Shows one decoration on the decor layer: it appears while the video plays, stays as it is
 * while it is paused, and is hidden when it stops. Called on the UI thread.
 */
class DecorHolder {
    private final FrameLayout mDecorLayer;
    private final ImageView mView;

    DecorHolder(FrameLayout decorLayer, MediaItem item) {
        mDecorLayer = decorLayer;
        mView = new ImageView(decorLayer.getContext());
        // Loaded once, here. play and stop only change the view's visibility.
        mView.setImageBitmap(FileUtils.openImage(decorLayer.getContext(), item.getPath()));
        // Starts hidden, so the decoration shows only once play is called.
        mView.setVisibility(View.GONE);
        decorLayer.addView(mView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
    }

    void play() {
        mView.setVisibility(View.VISIBLE);
    }

    // A still image has nothing to pause; it stays shown as it is.
    void pause() {
    }

    void stop(int reason) {
        mView.setVisibility(View.GONE);
    }

    /**
     * Detaches the view. A later play changes a view that is no longer on the layer.
     */
    void remove() {
        mDecorLayer.removeView(mView);
    }
}
