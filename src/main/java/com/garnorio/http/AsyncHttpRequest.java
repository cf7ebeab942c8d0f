/*
 * A small HTTP client over Apache HttpClient. post sends a form POST with the client's headers and
 * hands it to sendRequest, which runs it on a background thread and reports to the callback.
 * SynchronousHttpRequest overrides sendRequest to run it on the calling thread instead.
 */
package com.garnorio.http;

import android.content.Context;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncHttpRequest {
    private static final ExecutorService sThreadPool = Executors.newCachedThreadPool();
    private final DefaultHttpClient mHttpClient;
    private final HttpContext mHttpContext = new BasicHttpContext();
    private final Map<String, String> mClientHeaders = new LinkedHashMap<String, String>();

    public AsyncHttpRequest() {
        this(false, 80, 443);
    }

    /**
     * @param fixNoHttpResponseException when true, a request whose connection closed without a
     *                                   reply is sent once more, even if it was already sent
     */
    public AsyncHttpRequest(boolean fixNoHttpResponseException, int httpPort, int httpsPort) {
        SchemeRegistry registry = new SchemeRegistry();
        registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), httpPort));
        registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), httpsPort));
        mHttpClient = new DefaultHttpClient(new PoolingClientConnectionManager(registry));
        mHttpClient.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(fixNoHttpResponseException ? 1 : 0, fixNoHttpResponseException));
    }

    public void setTimeout(int timeout) {
        HttpConnectionParams.setConnectionTimeout(mHttpClient.getParams(), timeout);
        HttpConnectionParams.setSoTimeout(mHttpClient.getParams(), timeout);
    }

    public void addHeader(String header, String value) {
        mClientHeaders.put(header, value);
    }

    public HttpResult post(Context context, String url, RequestParams params, BinaryResponseCallback callback) {
        HttpPost post = new HttpPost(url);
        for (Map.Entry<String, String> header : mClientHeaders.entrySet()) {
            post.addHeader(header.getKey(), header.getValue());
        }
        post.setEntity(params.getEntity());
        return sendRequest(mHttpClient, mHttpContext, post, null, callback, context);
    }

    protected HttpResult sendRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest,
            String contentType, RequestState requestState, Context context) {
        if (contentType != null) {
            uriRequest.addHeader("Content-Type", contentType);
        }
        return new HttpResult(sThreadPool.submit(new RequestRunnable(client, httpContext, uriRequest, requestState)));
    }
}
