/*
 * Sends a HEAD request for params[0] on the AsyncTask worker thread and reports to the listener
 * from there. A 200 response passes the content length and the headers, flattened into name and
 * value pairs with only the first value of each, to onHeaderSuccess; another status goes to
 * onFailed with that code, and any exception to onFailed with 404.
 */
package com.king.kvast.http;

import android.content.Context;

import java.net.HttpURLConnection;

public class HttpHeadTask extends HttpTask {

	public HttpHeadTask(Context context, HttpListener listener, int id) {
		super(context, listener, id);
	}

	@Override
	protected String doInBackground(String... params) {
		String path = params[0];

		try {
			// Connect to host.
			mConnection = connect(path, "HEAD");

			// Check response code.
			int code = mConnection.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				mListener.onFailed(mId, path, mConnection.getResponseCode());
				return "Server returned HTTP " + mConnection.getResponseCode()
						+ " " + mConnection.getResponseMessage();
			}

			// Notify listener.
			mListener.onHeaderSuccess(mId, path, mConnection.getContentLength(), getHeaderFields(mConnection));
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
