/*
 * Declares native entry points for web view page-load results, messages and back-key events; each
 * call requires its native implementation to be loaded.
 */
package com.king.ksdk;

public class WebListenerJavaBridge {
  public WebListenerJavaBridge() {}

  public native void onWebViewPageLoadSuccess(int listener);
  public native void onWebViewPageLoadError(int listener, String jsonError);
  public native void onWebViewMessage(int listener, String nameSpace, String event, String jsonData);
  public native void onWebViewBackKeyDown();
  public native void onWebViewBackKeyUp();
}
