/*
 * The platform SDK's settings: the app ID and developer key that its caller gives to init, and
 * the SDK's own package and version, all sent with every request.
 */
package com.garnorio.ccpay.sdk;

import com.garnorio.ccpay.session.SessionManager;

public class SDK {
    private static final String SDK_VERSION_PKG = "com.garnorio.ccpay";
    private static final int SDK_VERSION_CODE = 1;
    private static SDK sInstance;
    private String mAppId;
    private String mDeveloperKey;

    public static synchronized SDK getInstance() {
        if (sInstance == null) {
            sInstance = new SDK();
        }
        return sInstance;
    }

    public void init(String appId, String developerKey) {
        mAppId = appId;
        mDeveloperKey = developerKey;
    }

    public String getAppId() {
        return mAppId;
    }

    public String getDeveloper_key() {
        return mDeveloperKey;
    }

    public String getUserId() {
        return SessionManager.getInstance().getUserId();
    }

    public String getSdkVersionPkg() {
        return SDK_VERSION_PKG;
    }

    public int getSdkVersionCode() {
        return SDK_VERSION_CODE;
    }
}
