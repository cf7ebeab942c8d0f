/*
 * The platform API's keys and address. The keys are placeholders until the platform issues them.
 * The host is a setting: the ccpay.api.host system property, read at each request, replaces
 * API_HOST, so that a run can point the requests at a server of its own.
 */
package com.garnorio.ccpay.util;

public class ApiConfig {
    public static final String SIGN_KEY = "请申请获得"; // 签名key
    public static final String API_KEY = "请申请获得"; // 接口key
    public static final String API_HOST = "http://localhost:8642";

    /**
     * Takes the API method, then the token.
     */
    public static String getUrlFormat() {
        return System.getProperty("ccpay.api.host", API_HOST) + "/api/%s?token=%s";
    }
}
