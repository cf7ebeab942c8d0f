/*
 * Signs a request: the token is the lower-case MD5 hex digest of the UTF-8 string.
 */
package com.garnorio.ccpay.util;

import java.security.MessageDigest;

public class SignUtil {

    public static String sign(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder b = new StringBuilder();
            for (byte d : digest) {
                b.append(String.format("%02x", d & 0xff));
            }
            return b.toString();
        } catch (Exception e) {
            // MD5 and UTF-8 are always present
            throw new IllegalStateException(e);
        }
    }
}
