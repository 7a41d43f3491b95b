/*
 * Uploads a crash report string to an endpoint read from the app manifest meta-data, as a
 * gzip-compressed JSON POST on a background AsyncTask. dispatchReport checks the endpoint
 * meta-data and starts the task. doInBackground keeps the body of a successful response in
 * mEndpointResponse and returns 0 for success or 1 for failure. onPostExecute runs on the main
 * thread, checks that result and the JSON body, then reads a boolean meta-data flag and passes it
 * to the TaskCallback. The callback fires only after an error-free response, so a failed send
 * produces no callback.
 */
package com.king.core;

import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;

import com.king.core.activityhelper.ActivityHelper;
import com.king.logging.Logging;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.json.JSONObject;

class CrashReportDispatcher {

    static private final String TAG = "CrashReportDispatcher";
    /**
     * Manifest meta-data keys: the endpoint URL, and a boolean saying whether the report should be
     * deleted after a successful send.
     */
    static private final String hostMeta = "FFCrashSenderHost";
    static private final String removeReportMeta = "FFCrashSenderDeleteReport";
    static private final String errorKeyName = "error";

    static interface TaskCallback {
        void didCompleteTask(boolean response);
    }

    private TaskCallback mCallback;
    /**
     * Written by the background task and read in onPostExecute; it holds the body of the last HTTP
     * 200 response, with each line ending in a newline.
     */
    private String mEndpointResponse;

    CrashReportDispatcher(TaskCallback callback) {
        mCallback = callback;
    }

    /**
     * Returns at once and the upload runs asynchronously. Meta-data errors are logged and the
     * report is dropped without calling the callback.
     */
    void dispatchReport(String content) {

        try {
            Bundle bundle = ActivityHelper.getInstance().getActivity().getPackageManager()
                    .getApplicationInfo(ActivityHelper.getInstance().getActivity().getPackageName(), PackageManager.GET_META_DATA).metaData;
            String hostEndpoint = bundle.getString(hostMeta);
            if (!TextUtils.isEmpty(hostEndpoint)) {
                // The URL check runs on a lower-cased copy, but the original string is what the
                // task connects to.
                if (Patterns.WEB_URL.matcher(hostEndpoint.toLowerCase()).matches()) {
                    new AsyncTaskRunner().execute(hostEndpoint, content);
                } else {
                    Logging.logError(TAG, "Failed to process " + hostMeta + " meta-data, invalid format " + hostEndpoint);
                }
            } else {
                Logging.logError(TAG, "Failed to load " + hostMeta + " meta-data, no endpoint defined, crash report won't be sent");
            }
        } catch (PackageManager.NameNotFoundException nf) {
            Logging.logError(TAG, "Failed to load " + hostMeta + " meta-data, NameNotFound: " + nf.getMessage());
        } catch (NullPointerException e) {
            Logging.logError(TAG, "Failed to load " + hostMeta + " meta-data, NullPointer: " + e.getMessage());
        }
    }

    private class AsyncTaskRunner extends AsyncTask<String, Void, Integer> {

        @Override
        protected Integer doInBackground(String... params) {
            String endpoint = params[0];
            String content  = params[1];
            // The return code is 0 for success and 1 for any failure.
            int ret = 0;
            if (!TextUtils.isEmpty(endpoint) && !TextUtils.isEmpty(content)) {
                HttpURLConnection connection = null;
                try {
                    URL url = new URL(endpoint);
                    connection = (HttpURLConnection) url.openConnection();
                    if (connection instanceof HttpsURLConnection) {
                        // Initialising with null key and trust managers installs the platform's
                        // default TLS managers for HTTPS endpoints.
                        SSLContext sslContext = SSLContext.getInstance("TLS");
                        sslContext.init(null, null, new SecureRandom());
                        ((HttpsURLConnection)connection).setSSLSocketFactory( sslContext.getSocketFactory() );
                    }
                    connection.setDoOutput(true);
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("Accept", "application/json");
                    connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                    // The JSON body is encoded as UTF-8 and then gzip-compressed, which this
                    // header tells the server.
                    connection.setRequestProperty("Content-Encoding", "gzip");

                    GZIPOutputStream gzip = new GZIPOutputStream(connection.getOutputStream());
                    gzip.write(content.getBytes(Charset.forName("UTF8")));
                    // finish writes the gzip trailer without closing the connection's stream;
                    // without it the server would get an incomplete gzip body.
                    gzip.finish();

                    // Only status 200 counts as success. Any other code, including other 2xx
                    // codes, fails and leaves mEndpointResponse unchanged.
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                        String inputLine;
                        StringBuilder response = new StringBuilder();
                        while ((inputLine = in.readLine()) != null) {
                            // readLine strips line terminators, so a newline is appended back
                            // after each line.
                            response.append(inputLine + "\n");
                        }
                        in.close();
                        mEndpointResponse = response.toString();
                        ret = 0;
                    } else {
                        ret = 1;
                    }
                } catch (MalformedURLException mue) {
                    ret = 1;
                    Logging.logInfo(TAG, "Malformed URL " + endpoint + " - " + mue.getMessage());
                } catch (Exception e) {
                    ret = 1;
                    Logging.logInfo(TAG, "Cannot connect to the endpoint " + endpoint + " - " + e.getMessage());
                } finally {
                    if (connection != null) {
                        try {
                            connection.disconnect();
                        }
                        catch (Exception e) {
                            Logging.logInfo(TAG, "Failed to close connection - " + e.getMessage());
                        }
                    }
                }
            } else {
                // An empty endpoint or empty content fails without making any request.
                ret = 1;
            }
            return ret;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // The && order means the response body is parsed only when the task returned 0.
            if (mCallback != null && result == 0 && validateEndpointResponse(mEndpointResponse)) {
                // getBoolean overwrites this with false when the key is absent. It stays true only
                // when the meta-data lookup throws.
                boolean deleteReport = true;
                try {
                    Bundle bundle = ActivityHelper.getInstance().getActivity().getPackageManager()
                            .getApplicationInfo(ActivityHelper.getInstance().getActivity().getPackageName(), PackageManager.GET_META_DATA).metaData;
                    deleteReport = bundle.getBoolean(removeReportMeta);
                } catch (PackageManager.NameNotFoundException nf) {
                    Logging.logError(TAG, "Failed to load " + removeReportMeta + " meta-data, NameNotFound: " + nf.getMessage());
                } catch (NullPointerException e) {
                    Logging.logError(TAG, "Failed to load " + removeReportMeta + " meta-data, NullPointer: " + e.getMessage());
                }
                mCallback.didCompleteTask(deleteReport);
            }
        }
    }

    /**
     * Returns true only when the response parses as a JSON object with no "error" key. For
     * example, {"status":"ok"} gives true, and {"error":{"code":5,"message":"x"}} gives false and
     * logs a warning. An empty string or unparsable text gives false.
     */
    private boolean validateEndpointResponse(String response) {
        boolean ret = false;
        if (!response.isEmpty()) {
            try {
                JSONObject responseObj = new JSONObject(response);
                ret = !responseObj.has(errorKeyName);
                if (!ret) {
                    JSONObject errorObj = responseObj.getJSONObject(errorKeyName);
                    if (errorObj != null) {
                        Logging.logWarning(TAG, "code = " + errorObj.getInt("code") + " - message = " + errorObj.getString("message"));
                    }
                }
            } catch (Exception e) {
            }
        }
        return ret;
    }
}
