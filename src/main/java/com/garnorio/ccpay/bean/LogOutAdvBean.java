/*
 * The advert shown at logout, read from the results of getSdkLogOutAdv. Every field is required:
 * a missing one makes the constructor throw.
 */
package com.garnorio.ccpay.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class LogOutAdvBean {
    public final String title;
    public final String imageUrl;
    public final String linkUrl;

    public LogOutAdvBean(JSONObject results) throws JSONException {
        title = results.getString("title");
        imageUrl = results.getString("image_url");
        linkUrl = results.getString("link_url");
    }
}
