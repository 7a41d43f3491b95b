package com.king.core;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * Writes an uncaught exception's stack trace to the app's files, so that it can be reported at
 * the next start, then hands the exception on to the handler that was installed before.
 */
class UncaughtExceptionWriter implements Thread.UncaughtExceptionHandler {
	static final String FILE_NAME = "uncaught_exception.txt";

	private final File mFile;
	private final Thread.UncaughtExceptionHandler mPreviousHandler;

	UncaughtExceptionWriter(Context context) {
		mFile = new File(context.getFilesDir(), FILE_NAME);
		// Read before this is installed, so crashes still go on to the earlier handler. Null means
		// there was none.
		mPreviousHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable throwable) {
		// FileWriter truncates, so the file holds only the latest crash.
		try (PrintWriter writer = new PrintWriter(new FileWriter(mFile))) {
			writer.println("Thread: " + thread.getName());
			throwable.printStackTrace(writer);
		} catch (Exception e) {
			// Nothing more can be done while the process is going down.
		}
		// Runs even if writing failed, so the previous handler always gets the exception.
		if (mPreviousHandler != null) {
			mPreviousHandler.uncaughtException(thread, throwable);
		}
	}
}
