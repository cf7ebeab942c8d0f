/*
 * A reply is dropped once its context can no longer take it: no context, or an Activity that is
 * finishing or destroyed.
 */
package com.garnorio.ccpay.util;

import android.app.Activity;
import android.content.Context;

public class NetworkUtil {

    public static boolean isContextInvalid(Context context) {
        if (context == null) {
            return true;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return activity.isFinishing() || activity.isDestroyed();
        }
        return false;
    }
}
