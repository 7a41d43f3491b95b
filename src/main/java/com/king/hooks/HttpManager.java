/*
 * Runs HTTP requests as HttpTask instances for native callers and acts as their listener, passing
 * responses, body data and cancellation straight to native code along with each task's ref. At
 * construction it can build an SSLContext whose trust store holds only the certificates read from
 * a PEM bundle file. Every task it creates shares that context, or null when no usable bundle was
 * given. Callers create a task with headers built here, start it through executeTask and can stop
 * it with cancelTask.
 */
package com.king.hooks;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class HttpManager implements HttpTask.Listener {

	private static final String TAG = "HttpManager";

	private final Activity mActivity;
	private final SSLContext mSSLContext;

	public HttpManager(Activity activity, String certificate) {
		mActivity = activity;
		mSSLContext = createSSLContext(certificate);
	}

	/**
	 * Returns null, after logging, when the path is empty, the file cannot be read or any setup
	 * step fails.
	 */
	private static SSLContext createSSLContext(String certPath) {
		if (certPath == null || certPath.isEmpty()) {
			Logger.i(TAG, "CA bundle path is not provided.");
			return null;
		}
		else
		{
			SSLContext sslContext = null;
			try {
				InputStream caInput = combineCertificates(certPath);
				if (caInput != null) {
					KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
					keyStore.load(null, null);
					CertificateFactory cf = CertificateFactory.getInstance("X.509");

					int i = 0;
					try {
						// read certificates until the stream is exhausted
						while (true) {
							Certificate cert = cf.generateCertificate(caInput);
							keyStore.setCertificateEntry("ca" + Integer.toString(i++), cert);
							if (cert == null) {
								break;
							}
						}
					} catch (Exception e) {
						Logger.i(TAG, "Finished adding certificate");
					}
					caInput.close();


					TrustManagerFactory tmf = TrustManagerFactory.getInstance(
							TrustManagerFactory.getDefaultAlgorithm());
					tmf.init(keyStore);

					sslContext = SSLContext.getInstance("TLS");
					sslContext.init(null, tmf.getTrustManagers(), null);
				}
			} catch (Exception e) {
				Logger.e(TAG, e.toString());
			}
			return sslContext;
		}
	}

	// keeps only complete BEGIN/END certificate blocks from the bundle file
	private static InputStream combineCertificates(String certPath) {
		// Lines from a BEGIN marker through its END are buffered in temp and copied to sb only
		// once the END line is seen, so a block cut off at the end of the file is dropped.
		InputStream result = null;

		try {
			BufferedReader br = new BufferedReader(new FileReader(certPath));
			StringBuffer sb = new StringBuffer();
			StringBuffer temp = new StringBuffer();
			String line;
			final String lineSeparator = System.getProperty("line.separator");
			boolean inCertificate = false;
			boolean foundCertificate = false;

			while ((line = br.readLine()) != null) {
				if(line.contains("-----BEGIN CERTIFICATE-----"))
				{
					// A second BEGIN before an END discards the open block and turns collection
					// off, so the block that BEGIN starts is skipped too, and its END later counts
					// as stray.
					if(!inCertificate)
					{
						inCertificate = true;
					}
					else
					{
						Logger.d(TAG, "Found lose Begin Certificate");
						temp.setLength(0);
						inCertificate = false;
						foundCertificate = false;
					}
				}
				else if(line.contains("-----END CERTIFICATE-----"))
				{
					if(inCertificate)
					{
						inCertificate = false;
						foundCertificate = true;
					}
					else{
						Logger.d(TAG, "Found lose End Certificate");
						temp.setLength(0);
						inCertificate = false;
						foundCertificate = false;
					}

				}
				if(inCertificate || foundCertificate)
				{

					temp.append(line);
					temp.append(lineSeparator);

					if(foundCertificate)
					{
						sb.append(temp.toString());
						temp.setLength(0);
						foundCertificate = false;
					}
				}

			}
			// A file with no complete block gives an empty stream, not null.
			result = new ByteArrayInputStream(sb.toString().getBytes());
		} catch (Exception e) {
			Logger.e(TAG, e.toString());
		}

		return result;
	}

	public HttpTask createTask(long ref, int method, String url, int timeout, boolean followRedirects, HttpHeaders requestHeaders, byte[] body) {
		try {
			return new HttpTask(ref, this, mSSLContext, method, url, timeout, followRedirects, requestHeaders, body);
		} catch (Exception ex) {
			Logger.e(TAG, ex.toString());
			return null;
		}
	}

	/**
	 * Tasks are started from the UI thread, which AsyncTask required on older platform versions.
	 * From HONEYCOMB on, plain execute runs tasks one at a time, so the thread pool is used to run
	 * them in parallel.
	 */
	public void executeTask(final HttpTask task) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					task.execute();
				}
			}
		});
	}

	public void cancelTask(HttpTask task) {
		task.cancel(true);
	}

	public HttpHeaders createHeaders() {
		return new HttpHeaders();
	}

	public void addHeader(HttpHeaders httpHeaders, String field, String value) {
		httpHeaders.add(field, value);
	}

	@Override
	native public void onResponse(long ref, int code, int majorVersion, int minorVersion, HttpHeaders.Header[] httpHeaders, int contentLength);

	@Override
	native public void onData(long ref, byte[] bytes, int bytesRead);

	@Override
	native public void onCancelled(long ref);
}
