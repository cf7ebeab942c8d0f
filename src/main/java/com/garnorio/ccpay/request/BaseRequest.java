/*
 * Base class for one API call. Subclasses set mApiMethod, add fields in putParams and turn the
 * reply into a Pair in parseResult. execute builds a signed JSON body, forms the URL from the
 * method and token, and sends it through RequestManager. handleResponse reports success only when
 * the Pair's code is 200. buildParams fills mToken and mInited before getToken reads them, and
 * mCancel stops callbacks once set.
 */
package com.garnorio.ccpay.request;

import android.content.Context;
import android.util.Log;

import com.garnorio.ccpay.session.SessionManager;
import com.garnorio.ccpay.util.ApiConfig;
import com.garnorio.ccpay.util.ChannelInfo;
import com.garnorio.ccpay.util.Logger;
import com.garnorio.ccpay.util.NetworkUtil;
import com.garnorio.ccpay.util.SignUtil;
import com.garnorio.ccpay.sdk.SDK;
import com.loopj.android.http.RequestParams;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseRequest extends PrioritizedTask {
    protected static final String TAG = BaseRequest.class.getSimpleName();

    /**
     * Shared fallback for parse errors: handleResponse reports it as onFailure(-1, "Error"), and
     * execute reports it the same way when buildParams failed.
     */
    public static final Pair<Integer, String> ERROR_RESULT = new Pair<Integer, String>(-1, "Error");
    protected String mApiMethod = "";
    protected String mToken = "";
    protected boolean mInited = false;
    protected Context mContext;
    protected RequestCallback mCallback;
    public boolean mCancel;//防止取消后回调

    public BaseRequest(Context context, RequestCallback callback) {
        mContext = context;
        this.mCallback = callback;
    }


    /**
     * Builds the request body and signs the sorted, non-empty parameters into the token.
     */
    public JSONObject buildParams() {
        JSONObject jsonData = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            // TreeMap keeps keys sorted, which fixes the order of the signed string whatever order
            // putParams used.
            TreeMap<String, Object> pm = new TreeMap<String, Object>();
            putParams(pm);
            // The common fields go in after putParams, so they replace any subclass value under
            // the same key.
            pm.put("apiKey", RequestManager.API_KEY);
            pm.put("developerKey", SDK.getInstance().getDeveloper_key());
            pm.put("packageId", SDK.getInstance().getAppId());
            pm.put("user_id",SDK.getInstance().getUserId());
            pm.put("sdk_packageName", SDK.getInstance().getSdkVersionPkg());
            pm.put("sdk_versionCode", SDK.getInstance().getSdkVersionCode());
            pm.put("channelId",ChannelInfo.getInstance(mContext).getChannelId());
            Iterator<Map.Entry<String, Object>> iterator = pm.entrySet().iterator();
            StringBuilder b = new StringBuilder();
            while (iterator.hasNext()) {
                Map.Entry<String, Object> entry = iterator.next();
                String key = entry.getKey();
                Object val = entry.getValue();
                // Null values are dropped from the body by JSONObject.put. Empty strings and the
                // text "null" stay in the body but not in the signature. Example: a=1, b="", c=x
                // signs "a=1&c=x&" followed by the method and sign key.
                data.put(key, val);
                if (val != null && !"".equals(val.toString()) && !"null".equals(val.toString())) {
                    b.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
                }
            }
            // The signed string ends with the API method and the sign key, joined by "&".
            mToken = SignUtil.sign(b.append(mApiMethod).append("&").append(RequestManager.SIGN_KEY).toString());
            mInited = true;
            data.put("token", mToken);
            // The body has the shape {mApiMethod: {fields..., token}}.
            jsonData.put(mApiMethod, data);
        } catch (Exception e) {
            e.printStackTrace();
            mInited = false;
        }
        // If anything throws before the final put, this object is still empty and mInited is
        // false, so execute reports a failure and sends nothing.
        return jsonData;
    }

    /**
     * The params argument is not read; this returns the token from the last buildParams and logs
     * an error if none was set.
     */
    public String getToken(JSONObject params) {
        if (!mInited) {
            Log.e(TAG, "Error : " + mApiMethod + "'s token is not inited");
        }
        return mToken;
    }

    public abstract void putParams(TreeMap<String, Object> map);

    public abstract Object parseResult(JSONObject jobj);

    @Override
    public int getPriority() {
        // Default priority; subclasses override it to change their order among tasks.
        return 8;
    }

    public boolean isSynchronous() {
        return false;
    }

    /**
     * Passed to RequestManager.send as its addHeader flag.
     */
    public boolean isRetryable() {
        return true;
    }

    public void execute() {
        Logger.i("postRequest");
        final JSONObject _params = buildParams();
        String token = getToken(_params);
        if (!mInited) {
            if (mCallback != null) {
                mCallback.onFailure(ERROR_RESULT.first, ERROR_RESULT.second);
            }
            return;
        }
        // The API method and the token are substituted into ApiConfig's format in that order.
        final String url = String.format(ApiConfig.getUrlFormat(), mApiMethod, token);
        final RequestParams params = new RequestParams();
        // The entire JSON body is sent as a single form field named data.
        params.put("data", _params.toString());
        RequestManager.getInstance().send(mContext, url, params, isSynchronous(), isRetryable(), new ResponseHandler<String>() {
            @Override
            public void onStart() {
                if (mCallback != null) {
                    mCallback.onStart();
                }
            }

            @Override
            public void onFinish() {
                if (mCallback != null) {
                    mCallback.onFinish();
                }
            }

            @Override
            public void onSuccess(HttpResponseInfo responseHeaders, String data) {
                super.onSuccess(responseHeaders, data);
                // A reply is handled only while the context is valid and the request is not
                // cancelled. A JSON error becomes a failure through onFailure below, which repeats
                // those checks.
                if (!NetworkUtil.isContextInvalid(mContext)) {
                    if (!mCancel) {
                        try {
                            handleResponse(data);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            onFailure(-1, "网络请求错误");
                        }
                    }
                }
            }

            @Override
            public void onFailure(int code, String error) {
                super.onFailure(code, error);
                if (!NetworkUtil.isContextInvalid(mContext)) {
                    if (!mCancel && mCallback != null) {
                        mCallback.onFailure(code, error);
                    }
                }
            }
        });
    }

    /**
     * Parses the raw reply and checks the method's code for a forced logout, then defers to
     * parseResult. getJSONObject throws JSONException when the method key is missing, and execute
     * turns that into a failure.
     */
    protected void handleResponse(final String response) throws JSONException {
        JSONObject _jobj = new JSONObject(response);
        JSONObject jobj = _jobj.getJSONObject(mApiMethod);
        if (jobj != null) {
            int errorCode = jobj.optInt("code");
            // the password was changed elsewhere: end the session
            if (errorCode == 1010) {
                // The session is ended and the logout listener called before the failure is
                // reported; parseResult is skipped.
                SessionManager.getInstance().onActivityDestroy();
                RequestManager.getInstance().onLoginOut();
                if (mCallback != null) {
                    mCallback.onFailure(errorCode, "您的账号已被修改密码，请重新登录！");
                }
                return;
            }
        }
        // parseResult gets the whole reply, not only the method's object.
        Object result = parseResult(_jobj);
        if (null == result) {
            if (mCallback != null) {
                mCallback.onFailure(-1, "数据解析出错");
            }
            return;
        }
        // parseResult must return a Pair whose first is an Integer, or these casts throw.
        Pair _result = (Pair) result;
        if (_result != null && (Integer) _result.first == 200) {
            if (mCallback != null) {
                try {
                    // Exceptions from the success callback are logged and not passed on.
                    mCallback.onSuccess(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i(TAG, "Exception:" + e.getMessage());
                }
            }
        } else {
            if (mCallback != null) {
                // A non-string second, such as a bean paired with a non-200 code, is replaced by
                // the generic parse-error text.
                if (_result.second != null && _result.second instanceof String) {
                    mCallback.onFailure((Integer) _result.first, (String) _result.second);
                } else {
                    mCallback.onFailure((Integer) _result.first, "数据解析出错");
                }
            }
        }
    }

}
