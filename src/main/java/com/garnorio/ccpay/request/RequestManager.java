/*
 * Sends form POSTs for the request classes through one process-wide instance. send builds a new
 * synchronous or queued client for each call and sets its timeout. It can add headers carrying the
 * stored token and a client event, then adapts the byte-level callbacks to a
 * ResponseHandler<String>. The token stored by setToken is shared by every later send.
 */
package com.garnorio.ccpay.request;

import android.content.Context;

import com.garnorio.ccpay.util.ApiConfig;
import com.garnorio.ccpay.util.AppInfo;
import com.garnorio.ccpay.util.Logger;
import com.garnorio.ccpay.util.NetworkUtil;
import com.garnorio.ccsdk.SdkLogoutListener;
import com.garnorio.http.SynchronousHttpRequest;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestManager {

    public static final String SIGN_KEY = ApiConfig.SIGN_KEY;    
    public static final String API_KEY = ApiConfig.API_KEY;
    public static final String API_HOST = ApiConfig.API_HOST;
    private static RequestManager sInstance;
    private String mToken;

    public RequestManager() {
    }

    /**
     * Creation runs under the class lock, so concurrent first calls get the same instance.
     */
    public static RequestManager getInstance() {
        synchronized (RequestManager.class) {
            if (sInstance == null) {
                sInstance = new RequestManager();
            }
        }
        return sInstance;
    }


    public void setToken(String mToken) {
        this.mToken = mToken;
    }




    public void send(final Context context, String url, RequestParams params, boolean isSynchronous, boolean addHeader,
                     final ResponseHandler<String> handler) {

        // JSONObject.put with a null value removes the key, so with no token set the header value
        // is just {}.
        final JSONObject user = new JSONObject();
        try {
            user.put("authorization_token",mToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AsyncHttpClient client = null;
        if (isSynchronous){
            client = new SynchronousHttpRequest();
        }else {
            client = new AsyncHttpClient();
        }
        // The timeout applies only to this client, since each send creates a fresh one.
        client.setTimeout(10000);
        Logger.i("isUseSynchronousMode:"+isSynchronous);
       

        Logger.i("client:"+client);
        // BaseRequest passes isRetryable here, so requests returning false are sent without the
        // user and event headers.
        if (addHeader) {
            client.addHeader("X-Client-User", user.toString());
            client.addHeader("X-Client-Event", AppInfo.getInstance(context).getClientEvent());
        }
        client.post(context, url, params, new BinaryHttpResponseHandler() {
            @Override
            public void onStart() {
                if(handler!=null){
                    handler.onStart();
                }
            }

            @Override
            public void onFinish() {
            	  if(handler!=null){handler.onFinish();}
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
            	Logger.i("onSuccess--------------------------");
                // Once the context is invalid, neither success nor failure reaches the handler.
                if (!NetworkUtil.isContextInvalid(context)) {
                    // Only status 200 is decoded. Other success codes, or a decoding error, reach
                    // the handler as a failure.
                    if (statusCode == 200) {
                        try {
                            // The charset comes from BinaryHttpResponseHandler, and no response
                            // headers are passed on.
                            String responseText = new String(binaryData, getCharset());
                            if(handler!=null){handler.onSuccess(null,responseText);}

                        } catch (Exception e) {
                            e.printStackTrace();
                            onFailure(statusCode, headers, binaryData, e);
                        }
                    } else {
                        onFailure(statusCode, headers, binaryData, null);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
                if (!NetworkUtil.isContextInvalid(context)) {
                    if (handler != null) {
                        // The message is fixed text, so the status code is the only detail the
                        // handler receives.
                        handler.onFailure(statusCode, "网络请求错误");
                    }
                }
            }
        });
    }



    protected void onLoginOut(){
        if(mSdkLogoutListener != null){
            mSdkLogoutListener.onLoginOut();
        }
    }

    private SdkLogoutListener mSdkLogoutListener;

    public void setSdkLogoutListener(SdkLogoutListener listener) {
        mSdkLogoutListener = listener;
    }
}
