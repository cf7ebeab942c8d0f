/*
 * Whether a platform user is signed in, as SessionManager holds it.
 */
package com.garnorio.ccpay.util;

import android.content.Context;

import com.garnorio.ccpay.session.SessionManager;

public class SessionUtil {

    public static boolean isLoggedIn(Context context) {
        return SessionManager.getInstance().getUserId() != null;
    }
}
