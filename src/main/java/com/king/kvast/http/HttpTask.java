package com.king.kvast.http;

import android.content.Context;
import android.os.AsyncTask;
import android.os.PowerManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

// TODO: Implement retries.

public abstract class HttpTask extends AsyncTask<String, Integer, String> {

	/**
	 * Callbacks run on the background thread from doInBackground, not on the UI thread.
	 */
	public interface HttpListener {
		void onGetSuccess(int id, String path, byte[] data);
		void onFailed(int id, String path, int code);
		void onHeaderSuccess(int id, String path, int contentLength, List<String> headers);
	}

	// Private members.
	private final Context mContext;
	/**
	 * Held from onPreExecute to onPostExecute, or onCancelled, so the CPU stays awake for the
	 * whole transfer.
	 */
	private PowerManager.WakeLock mWakeLock;
	private final int mBufferSize;

	// Protected members.
	protected HttpURLConnection mConnection = null;
	protected final HttpListener mListener;
	protected final int mId;

	public HttpTask(Context context, HttpListener listener, int id) {
		mContext = context;
		mListener = listener;
		mId = id;
		mBufferSize = 4096;
	}

	private void copyStream(InputStream input, OutputStream output) throws Exception
	{
		byte[] buffer = new byte[mBufferSize];
		int bytesRead;
		while ((bytesRead = input.read(buffer)) != -1) {
			// Checked after each read, so a cancel takes effect within one buffer of data.
			if (isCancelled()) {
				throw new Exception("Cancelled");
			}

			if (bytesRead > 0) {
				output.write(buffer, 0, bytesRead);
			}
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// TAKE CPU LOCK TO PREVENT CPU FROM GOING OFF DURING
		// DOWNLOAD.
		PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
		if (pm != null) {
			mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
			if (mWakeLock != null) {
				mWakeLock.acquire();
			}
		}
	}

	@Override
	protected void onPostExecute(String error) {
		// RELEASE CPU LOCK.
		if (mWakeLock != null) {
			mWakeLock.release();
		}
	}

	@Override
	protected void onCancelled(String error) {
		// onPostExecute does not run for a cancelled task, so the lock is released here.
		onPostExecute(error);
	}

	HttpURLConnection connect(String path, String method) throws IOException {
		// Create connection.
		HttpURLConnection connection = (HttpURLConnection) new URL(path).openConnection();

		// Set method.
		connection.setRequestMethod(method);

		// Disable gzip.
		connection.setRequestProperty("Accept-Encoding", "");

		// Connect.
		connection.connect();

		// Return resulting connection.
		return connection;
	}

	byte[] getResponseData(HttpURLConnection connection) throws Exception {
		// Read stream into byte array.
		InputStream stream = connection.getInputStream();
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		copyStream(stream, buffer);
		return buffer.toByteArray();
	}

	/**
	 * Returns a flat list of name, value pairs, e.g. ["Content-Type", "video/mp4", ...].
	 */
	List<String> getHeaderFields(HttpURLConnection connection) {
		List<String> headers = new ArrayList<>();

		Map<String, List<String>> map = connection.getHeaderFields();
		for (Map.Entry<String, List<String>> entry : map.entrySet()) {
			// The status line is stored under a null key and is skipped.
			if (entry.getKey() == null)
				continue;

			headers.add(entry.getKey());
			// Only the first value of a repeated header is kept.
			headers.add(entry.getValue().get(0));
		}

		return headers;
	}
}
