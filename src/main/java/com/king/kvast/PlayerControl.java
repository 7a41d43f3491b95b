package com.king.kvast;

/**
 * What Player offers the interface connected to it.
 */
public interface PlayerControl {
    /**
     * Hands a tap on one of the interface's components (a PLAYER_UI_COMPONENT_* id) to the game.
     */
    void click(int componentId);

    /**
     * Takes the time bar's progress, in milliseconds of video.
     */
    void seekTo(int position);
}
