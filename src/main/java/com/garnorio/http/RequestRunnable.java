/*
 * Executes one request and reports start, the reply or the failure, then finish, to its
 * RequestState. A request that gets no reply fails with status 0.
 */
package com.garnorio.http;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

import java.io.IOException;

public class RequestRunnable implements Runnable {
    private final DefaultHttpClient mClient;
    private final HttpContext mContext;
    private final HttpUriRequest mRequest;
    private final RequestState mState;

    public RequestRunnable(DefaultHttpClient client, HttpContext context, HttpUriRequest request, RequestState state) {
        mClient = client;
        mContext = context;
        mRequest = request;
        mState = state;
    }

    @Override
    public void run() {
        mState.sendStartMessage();
        try {
            HttpResponse response = mClient.execute(mRequest, mContext);
            HttpEntity entity = response.getEntity();
            byte[] body = entity == null ? null : EntityUtils.toByteArray(entity);
            mState.sendResponseMessage(response.getStatusLine().getStatusCode(), response.getAllHeaders(), body);
        } catch (IOException e) {
            mState.sendFailureMessage(0, null, null, e);
        } finally {
            mState.sendFinishMessage();
        }
    }
}
