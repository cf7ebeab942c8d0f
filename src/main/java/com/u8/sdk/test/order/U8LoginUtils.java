/*
 * Talks to the game server with form POSTs. login sends the U8 login that the SDK reported and
 * reads the account from the reply. The server's URL is a setting, the u8.server.url system
 * property. A reply is accepted only when its state is 1; its data object is the answer.
 */
package com.u8.sdk.test.order;

import android.util.Log;

import com.u8.sdk.U8SDK;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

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
     * Sends the fields to the server's action and returns the reply's data, or null when the
     * request fails or the reply's state is not 1.
     */
    static JSONObject post(String action, Map<String, String> params) {
        try {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (param.getValue() == null) {
                    continue;
                }
                if (form.length() > 0) {
                    form.append("&");
                }
                form.append(param.getKey()).append("=").append(URLEncoder.encode(param.getValue(), "UTF-8"));
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(SERVER_URL + "/" + action).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = conn.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                body.write(buf, 0, n);
            }
            in.close();
            JSONObject reply = new JSONObject(body.toString("UTF-8"));
            if (reply.optInt("state") != 1) {
                Log.e(TAG, action + " refused: " + reply.optString("msg"));
                return null;
            }
            return reply.getJSONObject("data");
        } catch (Exception e) {
            Log.e(TAG, action + " failed: " + e);
            return null;
        }
    }
}
