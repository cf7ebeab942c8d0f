/*
 * Stand-in for the U8 SDK's user plugin, a sign-in service that is not rebuilt here. login signs
 * in a new stand-in user at once and reports its userID, token and ext; logout forgets it.
 */
package com.u8.sdk.plugin;

import android.util.Log;

import com.u8.sdk.U8SDK;

import java.util.UUID;

public class U8User {
    private static final String TAG = "U8SDK";
    private static U8User instance;
    private int nextUserID = 1;

    public static synchronized U8User getInstance() {
        if (instance == null) {
            instance = new U8User();
        }
        return instance;
    }

    public void login() {
        String userID = String.valueOf(nextUserID++);
        Log.i(TAG, "stand-in login: userID=" + userID);
        U8SDK.getInstance().onLoginResult(userID, UUID.randomUUID().toString(), "stand-in");
    }

    public void logout() {
        Log.i(TAG, "stand-in logout: userID=" + U8SDK.getInstance().getUserID());
        U8SDK.getInstance().onLoginResult(null, null, null);
    }
}
