package com.king.web;

/**
 * Holds the listener that the game's web views report to.
 */
public class WebViewHelper {
    /**
     * Static and shared; setting it replaces any earlier listener, and it stays null until set.
     */
    public static WebViewListener mWebViewListener;
}
