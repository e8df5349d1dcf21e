/*
 * Sends one POST request per instance through an AsyncHttpClient and turns the reply into a call
 * on the stored HttpCallback. post stores the callback in mCallback, builds a client with no
 * retries, and sends the request with mResponseHandler. The handler parses the body and then
 * clears mCallback, so a stored callback fires at most once; the dialog listener's early clearing
 * silences any later reply.
 */
package com.cytanor.network;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Set;

public class HttpClient {

    private static final String TAG = HttpClient.class.getCanonicalName();

    public interface HttpCallback {
        void onSuccess(Object obj);
        void onFailure(int resultCode, String resultMsg);
        void onException(Throwable t);
    }

    private HttpCallback mCallback;

    /**
     * 30 * 1000 = 30000 milliseconds, passed as the second argument of setMaxRetriesAndTimeout.
     */
    public static final int REQUEST_TIMEOUT = 30 * 1000;
    /**
     * Zero retries, so the first failure is reported rather than resent.
     */
    public static final int NUM_RETRY = 0;

    private AsyncHttpClient mClient ;

    private DialogInterface.OnClickListener mOnClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            mCallback = null;
        }
    };

    public void post(String url, HttpCallback callback) {

        mCallback = callback;

        try {
            Log.d(TAG, url);

            mClient = new AsyncHttpClient();
            mClient.setMaxRetriesAndTimeout(NUM_RETRY, REQUEST_TIMEOUT);

            mClient.post(url, mResponseHandler);
        } catch(Exception e) {
            Log.e(TAG, e.getMessage(), e);

            if (mCallback != null) {
                mCallback.onException(e);
                mCallback = null;
            }
        }
    }

    public void post(String url, Bundle data, HttpCallback callback) {

        mCallback = callback;

        try {
            Log.d(TAG, url);

            RequestParams params = new RequestParams();
            Set<String> keys = data.keySet();
            for (String key : keys) {
                // Each Bundle entry becomes one request parameter and is logged with its value.
                params.put(key, data.get(key));

                Log.d(TAG, key + "=" + data.get(key));
            }
            mClient = new AsyncHttpClient();
            mClient.setMaxRetriesAndTimeout(NUM_RETRY, REQUEST_TIMEOUT);

            mClient.post(url, params, mResponseHandler);
        } catch(Exception e) {
            Log.e(TAG, e.getMessage(), e);

            if (mCallback != null) {
                mCallback.onException(e);
                mCallback = null;
            }
        }
    }

    private AsyncHttpResponseHandler mResponseHandler = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            String response = new String(responseBody);

            Log.d(TAG, response);

            if (mCallback != null) {
                try {
                    if (response == null || response.isEmpty()) {
                        mCallback.onException(new Throwable("Response data is not exists."));

                    } else if (response.startsWith("[")){
                        mCallback.onSuccess(new JSONArray(response));

                    } else if (response.startsWith("{")){
                        // Rewrites every :null to an empty string before parsing, so null fields
                        // read as empty strings. Only the exact text :null, with no space, is
                        // matched.
                        response = response.replace(":null", ":\"\"");

                        JSONObject jsonData = new JSONObject(response);

                        // 100 is the success code; any other value goes to onFailure with the
                        // server's resultMessage. A body without resultCode throws JSONException,
                        // which is reported through onException.
                        if ( jsonData.getInt("resultCode") != 100) {
                            mCallback.onFailure(jsonData.getInt("resultCode"), jsonData.getString("resultMessage"));

                        } else {
                            mCallback.onSuccess(jsonData);
                        }
                    } else {
                        // Bodies that are neither a JSON array nor a JSON object are passed along
                        // as the exception message.
                        mCallback.onException(new Throwable(response));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mCallback.onException(e);
                } finally {
                    // Runs after every branch, including a parse error, so this request's callback
                    // is called once.
                    mCallback = null;
                }
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            // The status code and body are dropped; only the Throwable reaches the callback.
            error.printStackTrace();

            if (mCallback != null) {
                mCallback.onException(error);
                mCallback = null;
            }
        }
    };

}
