package com.king.kvast;

/**
 * A decoration that the game shows over the video: an image, by asset name or content:/// or
 * file:/// path.
 */
public class MediaItem {
    /**
     * Stored as given, with no check of its form.
     */
    private final String mPath;

    public MediaItem(String path) {
        mPath = path;
    }

    public String getPath() {
        return mPath;
    }
}
