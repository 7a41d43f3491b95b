/*
 * Static entry point that hands an Activity to the SDK helpers and relays Activity lifecycle
 * events to them. init stores whether lifecycle forwarding is on; each lifecycle method then
 * forwards to ActivityHelper only when that flag is set. onActivityResult and onNewIntent also
 * call into native code whatever the flag says. init also installs a KsdkAndroidHelper as the web
 * view listener when none is set yet. init must come first, because the flag starts false.
 */
package com.king.ksdk;

import android.app.Activity;
import android.content.Intent;

import com.king.core.activityhelper.ActivityHelper;
import com.king.core.openurlsystem.OpenUrlSystem;
import com.king.sdk.core.KsdkCoreActivityHelper;
import com.king.sdk.platform_interfaces.Device;
import com.king.web.WebViewHelper;

import java.util.concurrent.atomic.AtomicBoolean;

public class KingSDK {
  /**
   * Starts false, so lifecycle calls made before init forward nothing to ActivityHelper; each init
   * call overwrites it.
   */
  private static AtomicBoolean mHandleActivityLifecycle = new AtomicBoolean(false);
  private static KsdkAndroidHelper mHelper;
  private static OpenUrlSystem mOpenUrlSystem = null;

  /**
   * With a null activity the core activity helper and Device context setup are skipped, but the
   * forwarding flag and the web view listener are still set.
   */
  public static void init (Activity activity, boolean autoForwardActivityLifecycle) {
    mHandleActivityLifecycle.set(autoForwardActivityLifecycle);
    if (mHandleActivityLifecycle.get()) {
      ActivityHelper.getInstance().init(activity);
      // Created at most once, even when init runs again with forwarding enabled.
      if (mOpenUrlSystem == null) {
        mOpenUrlSystem = new OpenUrlSystem();
      }
    }
    if (activity != null) {
      KsdkCoreActivityHelper activityHelper = KsdkCoreActivityHelper.getInstance();
      if (activityHelper != null) {
        activityHelper.init(activity);
      }
      Device.initContext(activity.getApplicationContext());
    }
    // Keeps any listener already installed, so on a repeated init mHelper is not replaced.
    if (WebViewHelper.mWebViewListener == null){
      mHelper = new KsdkAndroidHelper();
      WebViewHelper.mWebViewListener = mHelper;
    }
  }

  /**
   * Shorthand for init with lifecycle forwarding enabled.
   */
  public static void init (Activity activity) {
    init(activity, true);
  }

  public static void onActivityResult (int requestCode, int resultCode, Intent data) {
    if (mHandleActivityLifecycle.get()) {
      ActivityHelper.getInstance().onActivityResult(requestCode, resultCode, data);
    }
    // Runs whether or not forwarding is enabled.
    nativeOnActivityResult(requestCode, resultCode, data);
  }

  public static void onCreate (Intent intent) {
    if (mHandleActivityLifecycle.get()) {
      // With forwarding on, intent must be non-null, or getExtras throws a NullPointerException.
      ActivityHelper.getInstance().onCreate(intent.getExtras());
    }
  }

  public static void onNewIntent (Intent intent) {
    if (mHandleActivityLifecycle.get()) {
      ActivityHelper.getInstance().onNewIntent(intent);
    }
    nativeOnNewIntent(intent);
  }

  public static void onDestroy () {
    if (mHandleActivityLifecycle.get()) {
      ActivityHelper.getInstance().onDestroy();
      // The flag stays set, so later lifecycle calls still reach ActivityHelper until init is
      // called again with false.
      ActivityHelper.getInstance().deinit();
    }
  }

  public static void onResume () {
    if (mHandleActivityLifecycle.get()) {
      ActivityHelper.getInstance().onResume();
    }
  }

  public static void onPause () {
    if (mHandleActivityLifecycle.get()) {
      ActivityHelper.getInstance().onPause();
    }
  }

  public static void onStart () {
    if (mHandleActivityLifecycle.get()) {
      ActivityHelper.getInstance().onStart();
    }
  }

  public static void onRestart () {
    if (mHandleActivityLifecycle.get()) {
      ActivityHelper.getInstance().onRestart();
    }
  }

  public static void onStop () {
    if (mHandleActivityLifecycle.get()) {
      ActivityHelper.getInstance().onStop();
    }
  }

  /**
   * Both need their native implementation linked before the first call, or Java throws
   * UnsatisfiedLinkError.
   */
  public static native void nativeOnActivityResult(int requestCode, int resultCode, Intent data);
  public static native void nativeOnNewIntent(Intent intent);

}
