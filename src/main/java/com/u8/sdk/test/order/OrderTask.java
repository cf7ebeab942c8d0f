/*
 * Gets an order for a purchase off the UI thread, then pays it. doInBackground asks the game
 * server for an order with the PayParams that SDKHelper built, and onPostExecute hands the order
 * to the U8 pay plugin. A failed order or an unpaid payment shows a toast.
 */
package com.u8.sdk.test.order;

import android.os.AsyncTask;
import android.widget.Toast;

import com.u8.sdk.PayParams;
import com.u8.sdk.U8SDK;
import com.u8.sdk.plugin.U8Pay;

import org.cocos2dx.lua.AppActivity;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class OrderTask extends AsyncTask<PayParams, Void, String> {
    private PayParams payParams;

    @Override
    protected String doInBackground(PayParams... params) {
        payParams = params[0];
        Map<String, String> order = new LinkedHashMap<String, String>();
        order.put("userID", U8SDK.getInstance().getUserID());
        order.put("productID", payParams.getProductId());
        order.put("productName", payParams.getProductName());
        order.put("productDesc", payParams.getProductDesc());
        order.put("money", String.valueOf(payParams.getPrice()));
        order.put("roleID", payParams.getRoleId());
        order.put("roleName", payParams.getRoleName());
        order.put("serverID", payParams.getServerId());
        order.put("serverName", payParams.getServerName());
        order.put("extension", payParams.getExtension());
        JSONObject data = U8LoginUtils.post("order", order);
        return data == null ? null : data.optString("orderID", null);
    }

    @Override
    protected void onPostExecute(String orderID) {
        if (orderID == null) {
            Toast.makeText(AppActivity.getContext(), "获取订单号失败", Toast.LENGTH_SHORT).show();
            return;
        }
        payParams.setOrderID(orderID);
        if (!U8Pay.getInstance().pay(payParams)) {
            Toast.makeText(AppActivity.getContext(), "支付失败", Toast.LENGTH_SHORT).show();
        }
    }
}
