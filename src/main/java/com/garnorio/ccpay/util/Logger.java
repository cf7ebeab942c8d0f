/*
 * The platform SDK's log, under one tag.
 */
package com.garnorio.ccpay.util;

import android.util.Log;

public class Logger {
    private static final String TAG = "ccpay";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
