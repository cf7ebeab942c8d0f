/*
 * What the platform is told of the app: its package and version, read from the package manager.
 * getClientEvent gives them as the JSON of the X-Client-Event header.
 */
package com.garnorio.ccpay.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import org.json.JSONException;
import org.json.JSONObject;

public class AppInfo {
    private static AppInfo sInstance;
    private final Context mContext;

    private AppInfo(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized AppInfo getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AppInfo(context);
        }
        return sInstance;
    }

    public String getClientEvent() {
        JSONObject event = new JSONObject();
        try {
            event.put("package_name", mContext.getPackageName());
            event.put("version_code", getVersionCode(mContext));
            event.put("version_name", getVersionName(mContext));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return event.toString();
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // the app's own package is always installed
            throw new IllegalStateException(e);
        }
    }

    public static int getVersionCode(Context context) {
        return getPackageInfo(context).versionCode;
    }

    public static String getVersionName(Context context) {
        return getPackageInfo(context).versionName;
    }
}
