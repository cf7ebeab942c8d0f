/*
 * Stand-in for the U8 SDK, a sign-in and billing service that is not rebuilt here. It keeps the
 * login that U8User reports and hands it to the listener that the app registers; runOnMainThread
 * posts to the main thread.
 */
package com.u8.sdk;

import android.os.Handler;
import android.os.Looper;

public class U8SDK {

    public interface LoginListener {
        void onLoginResult(String userID, String token, String ext);
    }

    private static U8SDK instance;
    private LoginListener loginListener;
    private String userID;
    private String token;

    public static synchronized U8SDK getInstance() {
        if (instance == null) {
            instance = new U8SDK();
        }
        return instance;
    }

    public void runOnMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public void setLoginListener(LoginListener listener) {
        loginListener = listener;
    }

    /**
     * Keeps the login (null values after a logout) and reports a login to the listener.
     */
    public void onLoginResult(String userID, String token, String ext) {
        this.userID = userID;
        this.token = token;
        if (userID != null && loginListener != null) {
            loginListener.onLoginResult(userID, token, ext);
        }
    }

    public String getUserID() {
        return userID;
    }

    public String getToken() {
        return token;
    }
}
