package com.king.core;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The game's view and its game thread. Work queued with queueEvent runs on the game thread in
 * order, including work queued before initialize started it. The view keeps the soft keyboard's
 * text; the game's frames are drawn by the native renderer, which is not part of this view.
 */
public class GameView extends View {
	/**
	 * Unbounded, so queueEvent never blocks its caller, and work queued before initialize waits
	 * here until the thread starts.
	 */
	private final BlockingQueue<Runnable> mEventQueue = new LinkedBlockingQueue<>();
	private Thread mGameThread;

	private final Editable mEditable = Editable.Factory.getInstance().newEditable("");
	/**
	 * Volatile, as these are set on one thread and read on another.
	 */
	private volatile boolean mKeyboardShowing;
	private volatile int mCachedCursorPosition;
	private volatile int mKeyboardType = EditorInfo.TYPE_CLASS_TEXT;
	private volatile int mReturnKeyType = EditorInfo.IME_ACTION_DONE;

	public GameView(Context context) {
		super(context);
	}

	/**
	 * Starts the game thread; later calls do nothing.
	 */
	public synchronized void initialize(NativeApplication nativeApplication, PlatformSetup platformSetup) {
		// The check runs inside the synchronized method, so two calls can never start two game
		// threads.
		if (mGameThread != null) {
			return;
		}
		mGameThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					while (true) {
						// Queued work runs one item at a time, in queue order. An exception thrown
						// by queued work ends the game thread and goes to the default uncaught
						// handler.
						mEventQueue.take().run();
					}
				} catch (InterruptedException e) {
					// The game thread ends with the process.
				}
			}
		}, "GameThread");
		// A daemon thread never keeps the process alive on its own.
		mGameThread.setDaemon(true);
		mGameThread.start();
	}

	public void queueEvent(Runnable runnable) {
		mEventQueue.add(runnable);
	}

	// Pausing, resuming and the frame rate concern the native renderer's frames, not the queued
	// work: events still run while paused, so the game hears that it went to the background.
	public void onPause() {
	}

	public void onResume() {
	}

	public void setTargetFps(int targetFps) {
	}

	// ===== Soft keyboard ===========================================================================

	public void setKeyboardType(int keyboardType, int returnKeyType) {
		// Takes effect only when the keyboard next asks onCreateInputConnection for a connection.
		mKeyboardType = keyboardType;
		mReturnKeyType = returnKeyType;
	}

	public Editable getEditableText() {
		return mEditable;
	}

	/**
	 * Replaces the text through the editable's filters, with the cursor at its end.
	 */
	public void setEditableText(String text) {
		mEditable.replace(0, mEditable.length(), text);
		// The cursor goes to the length after filtering, which may differ from the length of text.
		setCursorPosition(mEditable.length());
	}

	public void notifyKeyboardVisible(boolean visible) {
		mKeyboardShowing = visible;
	}

	public boolean isKeyboardShowing() {
		return mKeyboardShowing;
	}

	public void setCursorPosition(int cursorPosition) {
		// Clamped to 0..length. With "abc", 7 puts the cursor at 3 and -2 puts it at 0.
		Selection.setSelection(mEditable, Math.max(0, Math.min(cursorPosition, mEditable.length())));
		// Read back from the selection rather than the argument, so the cache holds the clamped
		// value.
		mCachedCursorPosition = Selection.getSelectionEnd(mEditable);
	}

	/**
	 * The cursor position as last set or moved by typing, readable from any thread.
	 */
	public int getCachedCursorPosition() {
		return mCachedCursorPosition;
	}

	/**
	 * Each call makes a new connection, and all of them edit the view's one editable.
	 */
	public InputConnection getInputConnection() {
		return new GameInputConnection();
	}

	@Override
	public boolean onCheckIsTextEditor() {
		return true;
	}

	@Override
	public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
		outAttrs.inputType = mKeyboardType;
		// No extract UI, so a landscape keyboard does not cover the game with its full-screen
		// editor.
		outAttrs.imeOptions = mReturnKeyType | EditorInfo.IME_FLAG_NO_EXTRACT_UI;
		outAttrs.initialSelStart = Selection.getSelectionStart(mEditable);
		outAttrs.initialSelEnd = Selection.getSelectionEnd(mEditable);
		return new GameInputConnection();
	}

	/**
	 * Edits the view's text: committed text and the keys that the activity forwards while the
	 * keyboard shows.
	 */
	private class GameInputConnection extends BaseInputConnection {
		GameInputConnection() {
			// True makes this a full editor over getEditable rather than a stream of key events.
			super(GameView.this, true);
		}

		@Override
		public Editable getEditable() {
			return mEditable;
		}

		@Override
		public boolean commitText(CharSequence text, int newCursorPosition) {
			boolean committed = super.commitText(text, newCursorPosition);
			// Updated after every edit, so getCachedCursorPosition matches what was typed.
			mCachedCursorPosition = Selection.getSelectionEnd(mEditable);
			return committed;
		}

		@Override
		public boolean deleteSurroundingText(int beforeLength, int afterLength) {
			boolean deleted = super.deleteSurroundingText(beforeLength, afterLength);
			mCachedCursorPosition = Selection.getSelectionEnd(mEditable);
			return deleted;
		}

		@Override
		public boolean sendKeyEvent(KeyEvent event) {
			// Key ups are swallowed, so each key acts once, on its down.
			if (event.getAction() != KeyEvent.ACTION_DOWN) {
				return true;
			}
			if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
				return deleteSurroundingText(1, 0);
			}
			int unicodeChar = event.getUnicodeChar();
			if (unicodeChar != 0) {
				// A key that produces a character becomes committed text. Keys that produce none
				// return false.
				return commitText(String.valueOf((char) unicodeChar), 1);
			}
			return false;
		}
	}
}
