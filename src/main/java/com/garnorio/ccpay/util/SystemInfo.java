/*
 * The device's system UI, as its build names it; "unknown" when the build gives no name.
 */
package com.garnorio.ccpay.util;

import android.os.Build;
import android.text.TextUtils;

public class SystemInfo {

    public static String getSystemUiName() {
        String name = Build.DISPLAY;
        return TextUtils.isEmpty(name) ? "unknown" : name;
    }
}
