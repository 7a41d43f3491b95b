package com.king.gameplatform.adtruth;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.king.core.activityhelper.ActivityHelper;
import com.king.logging.Logging;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class HiddenWebView
{
	private static final String TAG = HiddenWebView.class.getName();

	private AtomicInteger requestIdCounter = new AtomicInteger();
	private Map<Integer, LoadStatus> loadStatusMap = new ConcurrentHashMap<Integer, LoadStatus>();

	private final Activity activity = ActivityHelper.getInstance().getActivity();


	/**
	 * Polls a WebView, requested with a prior call to launch().
	 * The request status is released once loading has completed.
	 * @param requestId A request ID previously received from the launch() method
	 * @return 0 UNKNOWN
	 * 			1 BUSY
	 * 			2 LOAD_SUCCESS
	 * 			3 LOAD_ERROR
	 */
	public int pollStatus(int requestId)
	{
		// The map is read here and written from the UI thread callbacks, so it is a concurrent
		// map, and each status is volatile.
		LoadStatus loadStatus = loadStatusMap.get(requestId);
		if (loadStatus != null)
		{
			// An entry is removed on the first poll that sees success or error; later polls with
			// the same id return UNKNOWN.
			if (loadStatus.isDone())
			{
				//Release request object
				loadStatusMap.remove(requestId);
			}
			return loadStatus.state.stateInt;
		}
		return LoadStatus.State.UNKNOWN.stateInt;
	}


	/**
	 * Launches a hidden WebView to load the supplied URL.
	 * @param url A URL string
	 * @return A request ID for calling the pollStatus method
	 */
	public int launch(final String url)
	{
		Logging.logInfo(TAG, "launch " + url);

		// Ids start at 1 and only grow, so a poll for 0 or any id never issued finds no entry and
		// reports UNKNOWN.
		final LoadStatus loadStatus = new LoadStatus(requestIdCounter.incrementAndGet());
		loadStatusMap.put(loadStatus.requestId, loadStatus);

		if (!isWebViewCorrupt())
		{
			// The WebView must be built and attached on the UI thread, so this returns the id
			// before loading starts; until a callback fires the state stays UNKNOWN, never BUSY.
			activity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						final WebView webview = new WebView(activity);

						webview.getSettings().setJavaScriptEnabled(true);

						// GONE keeps the view out of layout while it is still attached and
						// loading.
						webview.setVisibility(View.GONE);

						webview.setWebViewClient(new HiddenWebViewClient(loadStatus.requestId));

						ViewGroup rootView = activity.findViewById(android.R.id.content);
						if (rootView != null)
						{
							rootView.addView(webview);

							webview.loadUrl(url);

							Logging.logInfo(TAG, "started loading URL for request " + loadStatus.requestId);
						}
						else
						{
							Logging.logInfo(TAG, "Failed to load hidden web view - no ViewGroup from Activity");
						}
					}
					catch (Exception e)
					{
						Logging.logInfo(TAG, "Failed to instantiate WebView: " + e.getMessage());
						loadStatus.onLoadError();
					}
				}
			});
		}
		else
		{
			Logging.logInfo(TAG, "Failed to load hidden web view - Corrupt webView detected");
			loadStatus.onLoadError();
		}

		return loadStatus.requestId;
	}

	private void onLoadSuccess(int requestId)
	{
		Logging.logInfo(TAG, "onLoadSuccess " + requestId);
		LoadStatus loadStatus = loadStatusMap.get(requestId);
		if (loadStatus != null)
			loadStatus.onLoadSuccess();
	}

	private void onLoadError(int requestId)
	{
		Logging.logInfo(TAG, "onLoadError " + requestId);
		LoadStatus loadStatus = loadStatusMap.get(requestId);
		if (loadStatus != null)
			loadStatus.onLoadError();
	}

	private final boolean isWebViewCorrupt()
	{
		// On old API levels, the WebView cache database must be openable for a WebView to work
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO)
		{
			SQLiteDatabase webviewCacheDb = null;
			try
			{
				webviewCacheDb = activity.openOrCreateDatabase("webviewCache.db", Context.MODE_PRIVATE, null);
				if (webviewCacheDb != null)
				{
					webviewCacheDb.close();
					return false;
				}
			}
			catch (Throwable t)
			{
				Logging.logInfo(TAG, this.toString());
			}
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * State moves from UNKNOWN to LOAD_SUCCESS or LOAD_ERROR; isDone treats both as final.
	 */
	private static class LoadStatus
	{
		private final int requestId;
		private volatile State state;

		public LoadStatus(int requestId)
		{
			this(requestId, State.UNKNOWN);
		}

		public LoadStatus(int requestId, State state)
		{
			this.requestId = requestId;
			this.state = state;
		}

		public boolean isDone()
		{
			return state == State.LOAD_SUCCESS || state == State.LOAD_ERROR;
		}

		public void onLoadSuccess()
		{
			this.state = State.LOAD_SUCCESS;
		}

		public void onLoadError()
		{
			this.state = State.LOAD_ERROR;
		}

		public enum State
		{
			/**
			 * These numbers are returned by pollStatus and match its documented codes.
			 */
			UNKNOWN(0),
			BUSY(1),
			LOAD_SUCCESS(2),
			LOAD_ERROR(3);

			private int stateInt;

			State(int stateInt)
			{
				this.stateInt = stateInt;
			}
		}
	}

	/**
	 * WebView client which reports the load result of a single request.
	 */
	private class HiddenWebViewClient extends WebViewClient
	{
		private final int requestId;

		private boolean mHiddenWebViewLaunchError = false;

		public HiddenWebViewClient(int requestId)
		{
			this.requestId = requestId;
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			//Load every new URL in this same hidden view
			view.loadUrl(url);
			return false;
		}

		@Override
		public void onPageFinished(WebView view, String url)
		{
			// The flag makes an error sticky: a page finishing after an error does not overwrite
			// LOAD_ERROR with LOAD_SUCCESS.
			if (!mHiddenWebViewLaunchError)
				HiddenWebView.this.onLoadSuccess(requestId);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
		{
			// Only the first error is reported for this request.
			if (!mHiddenWebViewLaunchError)
			{
				mHiddenWebViewLaunchError = true;
				HiddenWebView.this.onLoadError(requestId);
			}
		}
	}
}
