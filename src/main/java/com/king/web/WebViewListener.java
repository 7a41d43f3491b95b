package com.king.web;

/**
 * Callbacks of the game's web views; they may arrive on any thread.
 */
public interface WebViewListener {
    /**
     * The handle tells apart the web views reporting to one listener.
     */
    void onWebViewPageLoadSuccess(int handle);

    void onWebViewPageLoadError(int handle, String error);

    void onWebViewMessage(int handle, String namespace, String name, String json);

    void onWebViewBackKeyDown();

    void onWebViewBackKeyUp();
}
