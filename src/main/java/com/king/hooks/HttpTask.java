package com.king.hooks;

import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

/**
 * One HTTP request made off the UI thread. The status line and headers go to onResponse, then the
 * body in pieces to onData, all on the task's thread. A request that is cancelled, or that fails
 * before its body is read, ends in onCancelled on the UI thread.
 */
public class HttpTask extends AsyncTask<Void, Void, Void> {

	public interface Listener {
		void onResponse(long ref, int code, int majorVersion, int minorVersion, HttpHeaders.Header[] headers, int contentLength);

		void onData(long ref, byte[] bytes, int bytesRead);

		void onCancelled(long ref);
	}

	private static final String TAG = "HttpTask";
	// The method number the game passes indexes this table.
	private static final String[] METHODS = {"GET", "POST", "PUT", "DELETE", "HEAD"};

	private final long mRef;
	private final Listener mListener;
	private final SSLContext mSSLContext;
	private final String mMethod;
	private final URL mUrl;
	private final int mTimeout;
	private final boolean mFollowRedirects;
	private final HttpHeaders mRequestHeaders;
	private final byte[] mBody;

	/**
	 * @param sslContext the context whose trust HTTPS uses, or null for the default
	 * @param timeout    connect and read timeout in milliseconds, 0 for none
	 */
	public HttpTask(long ref, Listener listener, SSLContext sslContext, int method, String url, int timeout,
					boolean followRedirects, HttpHeaders requestHeaders, byte[] body) throws IOException {
		mRef = ref;
		mListener = listener;
		mSSLContext = sslContext;
		// A method number outside 0..4 throws here, before any request is made. For example, 1
		// gives POST.
		mMethod = METHODS[method];
		// A malformed URL throws MalformedURLException, an IOException, from the constructor.
		mUrl = new URL(url);
		mTimeout = timeout;
		mFollowRedirects = followRedirects;
		mRequestHeaders = requestHeaders;
		mBody = body;
	}

	@Override
	protected Void doInBackground(Void... params) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) mUrl.openConnection();
			// Only HTTPS connections take the context. Plain HTTP ignores it.
			if (mSSLContext != null && connection instanceof HttpsURLConnection) {
				((HttpsURLConnection) connection).setSSLSocketFactory(mSSLContext.getSocketFactory());
			}
			connection.setRequestMethod(mMethod);
			connection.setConnectTimeout(mTimeout);
			connection.setReadTimeout(mTimeout);
			connection.setInstanceFollowRedirects(mFollowRedirects);
			for (HttpHeaders.Header header : mRequestHeaders.array()) {
				connection.setRequestProperty(header.key, header.value);
			}
			// A null or empty body sends nothing, and output is never enabled.
			if (mBody != null && mBody.length > 0) {
				connection.setDoOutput(true);
				OutputStream out = connection.getOutputStream();
				out.write(mBody);
				out.close();
			}

			// Sends the request and waits for the status. A timeout throws into the catch below.
			int code = connection.getResponseCode();
			// A request cancelled while it waited for the answer ends in onCancelled alone.
			if (isCancelled()) {
				return null;
			}
			HttpHeaders headers = new HttpHeaders();
			for (Map.Entry<String, List<String>> field : connection.getHeaderFields().entrySet()) {
				// The status line is the entry without a name.
				if (field.getKey() != null) {
					for (String value : field.getValue()) {
						headers.add(field.getKey(), value);
					}
				}
			}
			// "HTTP/1.1 200 OK" gives version 1.1.
			String version = connection.getHeaderField(0).split(" ")[0];
			int dot = version.indexOf('.');
			int major = Integer.parseInt(version.substring(version.indexOf('/') + 1, dot));
			int minor = Integer.parseInt(version.substring(dot + 1));
			// getContentLength is -1 when the length is unknown.
			mListener.onResponse(mRef, code, major, minor, headers.array(), connection.getContentLength());

			// Codes 400 and above read the error stream, which may be null when there is no body.
			InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
			if (in != null) {
				// One buffer is reused for every piece, so onData must use the first bytesRead
				// bytes before it returns.
				byte[] buffer = new byte[8192];
				int bytesRead;
				// A cancel stops reading between pieces. read returns -1 at the end of the stream.
				while (!isCancelled() && (bytesRead = in.read(buffer)) > 0) {
					mListener.onData(mRef, buffer, bytesRead);
				}
				in.close();
			}
		} catch (Exception e) {
			Logger.e(TAG, mMethod + " " + mUrl + " failed: " + e);
			// Any exception, including one while the body is read, ends the task as cancelled, so
			// onCancelled runs.
			cancel(false);
		} finally {
			if (connection != null) {
				// Runs on every path, including a cancel, so the connection is always released.
				connection.disconnect();
			}
		}
		return null;
	}

	@Override
	protected void onCancelled() {
		// Runs on the UI thread after doInBackground returns, once per cancelled task.
		mListener.onCancelled(mRef);
	}
}
