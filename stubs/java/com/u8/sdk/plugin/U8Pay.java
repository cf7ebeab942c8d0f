/*
 * Stand-in for the U8 SDK's pay plugin, a billing service that is not rebuilt here. It takes the
 * order, shows what it got, and always answers unpaid.
 */
package com.u8.sdk.plugin;

import android.util.Log;

import com.u8.sdk.PayParams;

public class U8Pay {
    private static U8Pay instance;

    public static synchronized U8Pay getInstance() {
        if (instance == null) {
            instance = new U8Pay();
        }
        return instance;
    }

    /**
     * @return whether the order was paid: never, here
     */
    public boolean pay(PayParams params) {
        Log.i("U8SDK", "stand-in pay, unpaid: orderID=" + params.getOrderID() + " price=" + params.getPrice()
                + " productId=" + params.getProductId() + " extension=" + params.getExtension());
        return false;
    }
}
