/*
 * Fetches the logout advertisement, using only the common parameters. parseResult maps an
 * isSuccess reply to a 200 Pair holding a LogOutAdvBean built from results. Otherwise it returns a
 * -1 Pair with the server's msg.
 */
package com.garnorio.ccpay.request.impl;

import android.content.Context;

import com.garnorio.ccpay.bean.LogOutAdvBean;
import com.garnorio.ccpay.request.BaseRequest;
import com.garnorio.ccpay.request.Pair;
import com.garnorio.ccpay.request.RequestCallback;

import java.util.TreeMap;

import org.json.JSONObject;

public class LogOutAdvRequest extends BaseRequest {

    public LogOutAdvRequest(Context context, RequestCallback callback) {
        super(context, callback);
        mApiMethod = "v3.commonservice.getSdkLogOutAdv";
    }

    @Override
    public void putParams(TreeMap<String, Object> map) {

    }

    @Override
    public Object parseResult(JSONObject jobj) {
        try {
            JSONObject obj = jobj.getJSONObject(mApiMethod);
            if (obj.getBoolean("isSuccess")) {
                LogOutAdvBean bean = new LogOutAdvBean(obj.getJSONObject("results"));
                return new Pair<Integer, LogOutAdvBean>(200, bean);
            } else {
                String msg = obj.getString("msg");
                // A string second makes handleResponse pass the server message to onFailure.
                return new Pair<Integer, String>(-1, msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A missing key or a failing bean constructor ends here, and the call is reported as
        // onFailure(-1, "Error").
        return ERROR_RESULT;
    }
}
