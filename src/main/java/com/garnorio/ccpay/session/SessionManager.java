/*
 * Holds the signed-in platform user. The SDK's caller starts the session with the user's ID and
 * token; the token goes to RequestManager, which sends it with each request. onActivityDestroy
 * ends the session and clears that token.
 */
package com.garnorio.ccpay.session;

import com.garnorio.ccpay.request.RequestManager;

public class SessionManager {
    private static SessionManager sInstance;
    private String mUserId;

    public static synchronized SessionManager getInstance() {
        if (sInstance == null) {
            sInstance = new SessionManager();
        }
        return sInstance;
    }

    public void startSession(String userId, String token) {
        mUserId = userId;
        RequestManager.getInstance().setToken(token);
    }

    /**
     * Null while no one is signed in.
     */
    public String getUserId() {
        return mUserId;
    }

    public void onActivityDestroy() {
        mUserId = null;
        RequestManager.getInstance().setToken(null);
    }
}
