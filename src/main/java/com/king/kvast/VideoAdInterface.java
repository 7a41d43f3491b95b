package com.king.kvast;

import android.widget.FrameLayout;

/**
 * The controls laid over a video ad: close, elapsed time and the call to action, which the game
 * lays out and hears about as the bottom bar's node.
 */
public class VideoAdInterface extends VideoInterface {
    /**
     * Indexed by node. 0 marks a node this layout lacks, so the ad has no play button, time bar or
     * top bar.
     */
    private static final int[] AD_NODES = {R.id.close_button, 0, 0, R.id.time_label, 0, 0, R.id.cta_label};

    public VideoAdInterface(FrameLayout root) {
        super(root, R.layout.video_ad_interface, AD_NODES);
    }
}
