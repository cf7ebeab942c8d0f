/*
 * The app's distribution channel, from the CHANNEL_ID meta-data of its manifest; empty when the
 * manifest gives none.
 */
package com.garnorio.ccpay.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class ChannelInfo {
    private static ChannelInfo sInstance;
    private final String mChannelId;

    private ChannelInfo(Context context) {
        // Starts empty, so a manifest with no meta-data, no CHANNEL_ID entry, or a failed package
        // lookup all give "".
        String channelId = "";
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get("CHANNEL_ID") != null) {
                // String.valueOf because Android stores a numeric meta-data value such as 1 as an
                // Integer in the Bundle, not as a String.
                channelId = String.valueOf(info.metaData.get("CHANNEL_ID"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        mChannelId = channelId;
    }

    /**
     * Read once: the first context's manifest decides the channel, and any context passed later is
     * ignored.
     */
    public static synchronized ChannelInfo getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ChannelInfo(context);
        }
        return sInstance;
    }

    public String getChannelId() {
        return mChannelId;
    }
}
