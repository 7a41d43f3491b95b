package com.king.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.king.core.NativeApplication.ESystemEvent;
import com.king.core.activityhelper.ActivityHelper;
import com.king.core.openurlsystem.OpenUrlSystem;
import com.king.logging.Logging;
import com.king.web.WebViewHelper;
import com.king.web.WebViewListener;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Provides the hooks for activity lifecycle from the OS.
 * Calls the appropriate event for the native event system.
 */
public abstract class GameActivity extends Activity implements SensorEventListener, WebViewListener {
	private static final String TAG = "GameActivity";
	/**
	 * Passed to the rotation compensator so readings follow the display rotation.
	 */
	private Display mDisplay; // used to get device orientation
	private SensorManager mSensorManager;
	private Sensor mAccelerometer;
	private float[] mAcceleration = new float[3];
	private boolean mAccelerometerActive = false;
	private boolean mHasSplashScreen = false;
	private boolean mEnableImmersiveMode = false;
	private boolean mAutoHideKeyboardOnSubmit = true; // by default the keyboard is hidden upon submit
	private AtomicBoolean mActivityIsPaused = new AtomicBoolean(true);
	private SensorEventListener mRotationCompensator;
	private GameView mView;
	private OpenUrlSystem mOpenUrlSystem;
	private UncaughtExceptionWriter mUncaughtExceptionWriter;
	private CrashReportDispatcher mCrashReportDispatcher;
	private NativeApplication mNativeApplication;
	private View mDecorView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		onCreate(savedInstanceState, 0);
	}

	protected void onCreate(Bundle savedInstanceState, int startCountdown) {
		// Make sure AsyncTask is loaded early
		fixNoClassDefFoundErrorAsyncTask();

		// Initialize the ActivityHelperManager and its activity helpers
		ActivityHelper.getInstance().init(this);
		// Helpers are initialised and get onCreate before super.onCreate, so they run before the
		// base activity restores its state.
		ActivityHelper.getInstance().onCreate(savedInstanceState);

		super.onCreate(savedInstanceState);

		mUncaughtExceptionWriter = new UncaughtExceptionWriter(getApplicationContext());

		mDisplay = getWindow().getWindowManager().getDefaultDisplay();

		// get the different systems ready
		GameLib.mGameActivity = this;
		GameLib.mActivity = this;
		WebViewHelper.mWebViewListener = this;

		// initialize the native application and view
		mView = new GameView(this);
		mView.setFocusable(true);
		mView.setFocusableInTouchMode(true);
		// With a splash screen the game view is created but not set as content here, so setting it
		// is left to the splash flow.
		if (!mHasSplashScreen)
			setContentView(mView);

		// listen to the accelerometer
		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// If enabled, immersive mode will hide the navigation buttons and make touching the screen show them.
		// Requires Android 4.4 (SDK level 19) or above. The user has to call this every time the fullscreen flag changes on the activity's window.
		mDecorView = getWindow().getDecorView();
		if (mEnableImmersiveMode)
			setImmersiveMode();

		mRotationCompensator = new RotationCompensatedListener(this, mDisplay);

		// handlers
		mOpenUrlSystem = new OpenUrlSystem();

		mNativeApplication = new NativeApplication();

		// Send crash report if available
		String crashReport = mNativeApplication.getCrashReportIfAvailable();
		if (crashReport != null && !crashReport.isEmpty()) {
			mCrashReportDispatcher = new CrashReportDispatcher(new CrashReportDispatcher.TaskCallback() {
				@Override
				public void didCompleteTask(boolean didSendReport) {
					// The crash report is removed only when it was sent. mNativeApplication is
					// checked because this callback can run after the activity has gone.
					if (didSendReport && mNativeApplication != null)
						mNativeApplication.removeCrashReport();
					mCrashReportDispatcher = null;
				}
			});
			mCrashReportDispatcher.dispatchReport(crashReport);

			// give the crash report task time to do its job
			try {
				// This blocks the UI thread during onCreate for one second, and only when a
				// non-empty crash report exists.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		// Native creation runs last, after the view, sensors, URL system and crash report handling
		// are set up.
		mNativeApplication.create(startCountdown, this, getApplicationContext());
	}

	@Override
	protected void onDestroy() {
		// let helpers do their cleanup
		ActivityHelper.getInstance().onDestroy();
		ActivityHelper.getInstance().deinit();
		super.onDestroy();

		// force kill process
		System.exit(0);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// let helpers do their onStart()
		ActivityHelper.getInstance().onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// let helpers do their onRestart()
		ActivityHelper.getInstance().onRestart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// let helpers do their onStop()
		ActivityHelper.getInstance().onStop();
	}

	@Override
	protected void onPause() {
		Logging.logInfo(TAG, "onPause() entered");

		// The will-resign event is queued before the view pauses and did-enter-background after,
		// so native code sees the two events around the pause in that order.
		queueSystemEvent(ESystemEvent.SYSTEM_EVENT_WILL_RESIGN_ACTIVE);

		// Set before the helpers and view pause, so calls to setCursorPosition from other threads
		// are ignored from this point on.
		mActivityIsPaused.set(true);
		try {
			super.onPause();
			// let helpers do their onPause()
			ActivityHelper.getInstance().onPause();
			hideKeyboard();
			pauseAccelerometer();
			mView.onPause();
		} catch (Exception e) {
			Logging.logWarning(TAG, "GameActivity.OnPause(): " + e.toString());
		}
		queueSystemEvent(ESystemEvent.SYSTEM_EVENT_DID_ENTER_BACKGROUND);
		Logging.logInfo(TAG, "onPause() done");
	}

	@Override
	protected void onResume() {
		Logging.logInfo(TAG, "GameActivity.onResume() entered");

		// The will-enter-foreground event is queued before the view resumes and did-become-active
		// after, matching the order used in onPause.
		queueSystemEvent(ESystemEvent.SYSTEM_EVENT_WILL_ENTER_FOREGROUND);

		try {
			super.onResume();
      // let helpers do their onResume()
      ActivityHelper.getInstance().onResume();
			getWindow().setFlags(
          WindowManager.LayoutParams.FLAG_FULLSCREEN,
          WindowManager.LayoutParams.FLAG_FULLSCREEN);

			// Resume immersive mode again
			if (mEnableImmersiveMode)
				setImmersiveMode();

			resumeAccelerometer();
			mView.onResume();
		} catch (Exception e) {
			Logging.logWarning(TAG, "GameActivity.onResume(): " + e.toString());
		} finally {
			// Cleared in finally so the activity counts as resumed even if any resume step threw,
			// which lets setCursorPosition work again.
			mActivityIsPaused.set(false);
		}

		queueSystemEvent(ESystemEvent.SYSTEM_EVENT_DID_BECOME_ACTIVE);
		Logging.logInfo(TAG, "GameActivity.onResume() done");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// let helpers do their onActivityresult()
		ActivityHelper.getInstance().onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onNewIntent(Intent intent){
		// let helpers do their onNewIntent()
		ActivityHelper.getInstance().onNewIntent(intent);
		super.onNewIntent(intent);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		Logging.logInfo(TAG, "onWindowFocusChanged(" + hasFocus + ")");
		super.onWindowFocusChanged(hasFocus);
		// Immersive mode is reapplied when focus returns, because the system can clear it while
		// focus is elsewhere.
		if (hasFocus && mEnableImmersiveMode)
			setImmersiveMode();
	}

	@Override
	public void onConfigurationChanged (Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Immersive mode is reapplied once the hardware keyboard is hidden.
		if (newConfig.keyboardHidden == Configuration.KEYBOARDHIDDEN_YES && mEnableImmersiveMode)
			setImmersiveMode();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// trap the message for volume key presses
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			// Raises the music stream by one step, capped at the stream maximum. Returning true
			// consumes the key so the system does not also change the volume.
			audio.setStreamVolume(AudioManager.STREAM_MUSIC, Math.min(audio.getStreamVolume(AudioManager.STREAM_MUSIC) + 1, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC)), AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
			return true;  // very important to return true
		}
		// trap the message for volume key presses
		else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			// Lowers the music stream by one step, never below 0.
			audio.setStreamVolume(AudioManager.STREAM_MUSIC, Math.max(audio.getStreamVolume(AudioManager.STREAM_MUSIC) - 1, 0), AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
			return true;  // very important to return true
		}
		// Handle the menu key
		else if (keyCode == KeyEvent.KEYCODE_MENU) {
			runOnGameThread(new Runnable() {
				@Override
				public void run() {
					mNativeApplication.onMenuKeyDown();
				}
			});
			// Consumed on key down. On key up it is also passed to super.
			return true; // this key should not be used for anything else
		}
		else if (isKeyboardShowing()) {
			// Forward the typings to our GLView
			return mView.getInputConnection().sendKeyEvent(event);
		}
		return false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Handle the menu key
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			runOnGameThread(new Runnable() {
				@Override
				public void run() {
					mNativeApplication.onMenuKeyUp();
				}
			});
			return super.onKeyUp(keyCode, event);
		}
		if (isKeyboardShowing()) {
			// Forward the presses to our GLView
			return mView.getInputConnection().sendKeyEvent(event);
		}

		return false;
	}

	@Override
	public void onLowMemory() {
		queueSystemEvent(ESystemEvent.SYSTEM_EVENT_DID_RECEIVE_MEMORY_WARNING);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		final float ALPHA = 0.9f;

		// low pass filter
		mAcceleration[0] = mAcceleration[0] * (1f - ALPHA) + event.values[0] * ALPHA;
		mAcceleration[1] = mAcceleration[1] * (1f - ALPHA) + event.values[1] * ALPHA;
		mAcceleration[2] = mAcceleration[2] * (1f - ALPHA) + event.values[2] * ALPHA;

    // The filtered values are copied into finals so the queued runnable sends this event's values
    // even if a later event overwrites mAcceleration before the game thread runs it.
    final float acceleration0 = mAcceleration[0];
    final float acceleration1 = mAcceleration[1];
    final float acceleration2 = mAcceleration[2];
		runOnGameThread(new Runnable() {
			@Override
			public void run() {
				mNativeApplication.onAccelerometer(acceleration0, acceleration1, acceleration2);
			}
		});
	}

	private void resumeAccelerometer() {
		if (mAccelerometerActive) {
			// Only registers when initAccelerometer enabled it. Events go to the rotation
			// compensator, not to this activity.
			mSensorManager.registerListener(mRotationCompensator, mAccelerometer, SensorManager.SENSOR_DELAY_FASTEST);  // TODO: SENSOR_DELAY_FASTEST is a bit fast, perhaps use  SENSOR_DELAY_GAME
		}
	}

	private void pauseAccelerometer() {
		if (mAccelerometerActive) {
			mSensorManager.unregisterListener(mRotationCompensator);
		}
	}

  /**
   * Initiates the accelerometer for usage in SpaceCowboy.
   */
	public void initAccelerometer() {
		// The flag is set before resuming so resumeAccelerometer actually registers.
		// releaseAccelerometer does the reverse, unregistering before it clears the flag.
		mAccelerometerActive = true;
		resumeAccelerometer();
	}

	/**
	 * Disables the use of the accelerometer.
	 * Can be re-initiated by calling initAccelerometer() again.
	 */
	public void releaseAccelerometer() {
		pauseAccelerometer();
		mAccelerometerActive = false;
	}

	/**
	 * Sets a virtual keyboard as active.
	 * The cached text should be set to <b>initialText</b>.
	 * The keyboard allows at most <b>maxNumberOfCharacters</b> characters to be entered.
	 */
  public void showKeyboard(final String initialText, final int maxNumberOfCharacters, final int autoCapitalization, final int autoHideOnSubmit, final int keyboardType, final long filterObject, final int returnKeyType) {
		Logging.logInfo(TAG, "showKeyboard: " + initialText + ", numChars=" + maxNumberOfCharacters + ", autoCaps=" + autoCapitalization + ", keyboardType=" + keyboardType + ", autoHideOnSubmit=" + autoHideOnSubmit + ", returnKey=" + returnKeyType);
		// Called on the caller's thread, before the rest is posted to the UI thread.
		mView.setKeyboardType(keyboardType, returnKeyType);
		GameActivity.this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Logging.logInfo(TAG, "showKeyboard event");

				Editable editable = mView.getEditableText();

				// Set filters
				InputFilter maxCharacterFilter = new InputFilter.LengthFilter(maxNumberOfCharacters);
				InputFilter nativeFilter = null;
				// A filterObject of 0 means no native filter, so only the length limit applies.
				if (filterObject != 0) {
					// Lets the native side reject text input changes
					nativeFilter = new InputFilter() {
						@Override
						public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
							final String nextText = source.toString();
							// An empty source, such as a deletion, is never sent to native code.
							// Returning "" rejects the change.
							if (!nextText.isEmpty() && mNativeApplication.shouldRejectTextInputChanges(filterObject, nextText))
								return "";
							else
								return source;
						}
					};
				}
				// The length filter always comes first, so the native filter sees only text that
				// passed the limit.
				InputFilter[] filters = nativeFilter != null ? new InputFilter[] {maxCharacterFilter, nativeFilter} : new InputFilter[] {maxCharacterFilter};
				editable.setFilters(filters);
				mView.requestFocus();
				mView.requestFocusFromTouch();
				// The text is set after the filters are installed, so initialText is also limited
				// to maxNumberOfCharacters.
				mView.setEditableText(initialText);
				mAutoHideKeyboardOnSubmit = autoHideOnSubmit != 0;

				showKeyboard();
			}
		});
	}

	/**
	 * Forces the keyboard to show on screen.
	 * The SurfaceView will get Focus.
	 */
	public void showKeyboard() {
		// Must notify view
		mView.notifyKeyboardVisible(true);
		// Force keyboard visible
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_FORCED asks for the keyboard even though it was not opened by a user touch.
		imm.showSoftInput(mView, InputMethodManager.SHOW_FORCED);
	}

	/**
	 * Hides the Virtual keyboard
	 */
	public void hideKeyboard() {
		Logging.logInfo(TAG, "hideKeyboard");
		GameActivity.this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Logging.logInfo(TAG, "hideKeyboard event");
				mView.notifyKeyboardVisible(false);
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mView.getWindowToken(), 0);
				// Must restore immersive mode when hiding the keyboard
				if (mEnableImmersiveMode)
					setImmersiveMode();
			}
		});
	}

	public boolean isKeyboardShowing() {
		return mView.isKeyboardShowing();
	}

	public boolean shouldAutoHideKeyboardOnSubmit() {
		return mAutoHideKeyboardOnSubmit;
	}

	public void setCursorPosition(final int cursorPosition) {
		// Dropped while paused so no UI work is posted for a view that has been paused.
		if (mActivityIsPaused.get()) {
			return;
		}
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mView.isKeyboardShowing()) {
					mView.setCursorPosition(cursorPosition);
				}
			}
		});
	}

	public int getCursorPosition() {
		return mView.getCachedCursorPosition();
	}

	@Override
	public void onWebViewPageLoadSuccess(final int webViewHandle) {
		runOnGameThread(new Runnable() {
			@Override
			public void run() {
				mNativeApplication.onWebViewPageLoadSuccess(webViewHandle);
			}
		});
	}

	@Override
	public void onWebViewPageLoadError(final int webViewHandle, final String httpError) {
		runOnGameThread(new Runnable() {
			@Override
			public void run() {
				mNativeApplication.onWebViewPageLoadError(webViewHandle, httpError);
			}
		});
	}

	@Override
	public void onWebViewBackKeyDown() {
		runOnGameThread(new Runnable() {
			@Override
			public void run() {
				mNativeApplication.onBackKeyDown();
			}
		});
	}

	@Override
	public void onWebViewBackKeyUp() {
		runOnGameThread(new Runnable() {
			@Override
			public void run() {
				mNativeApplication.onBackKeyUp();
			}
		});
	}

	@Override
  public void onWebViewMessage(final int webViewHandle, final String scheme, final String name, final String payload) {
		runOnGameThread(new Runnable() {
			@Override
			public void run() {
        mNativeApplication.onWebViewMessage(webViewHandle, scheme, name, payload);
			}
		});
	}

	/**
	 * Information received about what fps SpaceCowboy aims for.
	 * @param targetFps Frames per second.
	 */
  public void setTargetFps(int targetFps) {
		mView.setTargetFps(targetFps);
	}

	@SuppressLint("InlinedApi")
	public void setAllowedOrientations (boolean portrait, boolean landscape, boolean reversePortrait, boolean reverseLandscape) {
		// Sensor-based and reverse orientations need API level 9. Below that, any portrait flag
		// maps to portrait, then any landscape flag to landscape.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			// Exact flag combinations map to one orientation. Any other mix, including all false
			// or all true, falls back to unspecified.
			if (portrait && reversePortrait && !landscape && !reverseLandscape) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
			}
			else if (landscape && reverseLandscape && !portrait && !reversePortrait) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			}
			else if (portrait && !landscape && !reversePortrait && !reverseLandscape) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
			else if (landscape && !portrait && !reversePortrait && !reverseLandscape) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
			else if (reversePortrait && !portrait && !landscape && !reverseLandscape) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
			}
			else if (reverseLandscape && !portrait && !landscape && !reversePortrait) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
			}
			else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
			}
		}
		else {
			if (portrait || reversePortrait)
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			else if (landscape || reverseLandscape)
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			else
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}
	}

	/**
	 * If enabled, immersive mode will hide the navigation buttons and make touching the screen show them.
	 * @param enableImmersiveMode Setting to true will enable the immersive mode, setting to false will disable it.
	 * Requires Android 4.4 (SDK level 19) or above. The user has to call this every time the fullscreen flag changes on the activity's window.
	 */
	protected void setEnableImmersiveMode(boolean enableImmersiveMode) {
		mEnableImmersiveMode = enableImmersiveMode;
	}
	@SuppressLint("InlinedApi")
	private void setImmersiveMode() {
		// Immersive mode is skipped on this device model
		if ( Build.MANUFACTURER.equals("Sony") && Build.MODEL.equals("C6903")) {
			return;
		}
		// Requires Android 4.4 (SDK level 19) or above.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// The decor view is null only if this is called before onCreate has set it.
			if (mDecorView != null) {
				mDecorView.setSystemUiVisibility(mDecorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
			} else {
				Logging.logInfo(TAG, "DecorView is null! Immersive Mode not applied");
			}
		}
	}

  /**
   * Sends platform managed objects and such to the GameView and GameThread.
   * This will initialize the threads. Only do once.
   * @param platformSetup structure with the platform managed setup.
   */
  public void setPlatformSetup(PlatformSetup platformSetup) {
    // Starts the view and game thread with the native application, so this should be called once.
    mView.initialize(mNativeApplication, platformSetup);
  }

	/**
	 * Queues a runnable on the GameThread
	 * @param run the runnable to run
	 */
	public void runOnGameThread(final Runnable run) {
		// Runs the runnable later on the view's game thread, not inside this call.
		mView.queueEvent(run);
	}

	protected void setHasSplashScreen(boolean hasSplashScreen) {
		mHasSplashScreen = hasSplashScreen;
	}

  protected GameView getGameView() {
		return mView;
	}

	protected NativeApplication getNativeApplication() {
		return mNativeApplication;
	}

	/**
	 * Loads the AsyncTask class early so that a NoClassDefFoundError surfaces here and is swallowed.
	 */
	private void fixNoClassDefFoundErrorAsyncTask() {
		try {
			// Class loading can throw an Error, not an Exception, so Throwable is caught.
			Class.forName("android.os.AsyncTask");
		} catch (Throwable thrown) {
			// Swallow the issue
		}
	}

  private void queueSystemEvent(final ESystemEvent systemEvent) {
    runOnGameThread(new Runnable() {
      @Override
      public void run() {
        // Send event to native: do NOT use any Android UI components
        mNativeApplication.onSystemEvent(systemEvent.ordinal());
      }
    });
  }
}
