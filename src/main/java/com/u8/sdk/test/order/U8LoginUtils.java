/*
 * Talks to the game server with form POSTs, through the project's synchronous HTTP client. login
 * sends the U8 login that the SDK reported and reads the account from the reply. The server's URL
 * is a setting, the u8.server.url system property. A reply is accepted only when its state is 1;
 * its data object is the answer.
 */
package com.u8.sdk.test.order;

import android.util.Log;

import com.garnorio.http.SynchronousHttpRequest;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.u8.sdk.U8SDK;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

public class U8LoginUtils {
    private static final String TAG = "U8LoginUtils";
    private static final String SERVER_URL = System.getProperty("u8.server.url", "http://localhost:8642/game");

    /**
     * Runs off the UI thread. Null when no one is logged in to U8, the request fails or the server
     * refuses the login.
     */
    public static U8Account login() {
        U8SDK sdk = U8SDK.getInstance();
        if (sdk.getUserID() == null) {
            return null;
        }
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("userID", sdk.getUserID());
        params.put("token", sdk.getToken());
        JSONObject data = post("login", params);
        if (data == null) {
            return null;
        }
        return new U8Account(data.optString("userID"), data.optString("username"));
    }

    /**
     * Sends the fields to the server's action on the calling thread and returns the reply's data,
     * or null when the request fails or the reply's state is not 1.
     */
    static JSONObject post(final String action, Map<String, String> params) {
        RequestParams form = new RequestParams();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (param.getValue() != null) {
                form.put(param.getKey(), param.getValue());
            }
        }
        final JSONObject[] data = new JSONObject[1];
        SynchronousHttpRequest client = new SynchronousHttpRequest();
        client.setTimeout(10000);
        client.post(null, SERVER_URL + "/" + action, form, new BinaryHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
                try {
                    JSONObject reply = new JSONObject(new String(binaryData, getCharset()));
                    if (reply.optInt("state") != 1) {
                        Log.e(TAG, action + " refused: " + reply.optString("msg"));
                        return;
                    }
                    data[0] = reply.getJSONObject("data");
                } catch (Exception e) {
                    Log.e(TAG, action + " failed: " + e);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
                Log.e(TAG, action + " failed: " + statusCode + " " + error);
            }
        });
        return data[0];
    }
}
