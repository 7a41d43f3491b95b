/*
 * Fetches the body of params[0] with a GET on the AsyncTask worker thread, so listener callbacks
 * run off the main thread. A 200 response delivers the whole body through onGetSuccess; another
 * status goes to onFailed with that code, and any exception, including cancellation during the
 * read, reports 404. The connection is disconnected and cleared in the finally block.
 */
package com.king.kvast.http;

import android.content.Context;

import java.net.HttpURLConnection;

public class HttpGetTask extends HttpTask {

	public HttpGetTask(Context context, HttpListener listener, int id) {
		super(context, listener, id);
	}

	@Override
	protected String doInBackground(String... params) {
		String path = params[0];

		try {
			// Connect to host.
			mConnection = connect(path, "GET");

			// Check response code.
			int code = mConnection.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				mListener.onFailed(mId, path, mConnection.getResponseCode());
				return "Server returned HTTP " + mConnection.getResponseCode()
						+ " " + mConnection.getResponseMessage();
			}

			// Get response data.
			byte[] data = getResponseData(mConnection);

			// Notify listener.
			mListener.onGetSuccess(mId, path, data);
		} catch (Exception e) {
			// Notify listener.
			mListener.onFailed(mId, path, 404);
		} finally {
			if (mConnection != null) {
				mConnection.disconnect();
				mConnection = null;
			}
		}

		return null;
	}
}
