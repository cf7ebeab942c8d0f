/*
 * Runs an AsyncHttpRequest's request on the calling thread instead of queueing it. sendRequest
 * sets the optional Content-Type header and marks the RequestState synchronous. It then calls
 * RequestRunnable.run directly, so the request has finished before the method returns.
 */
package com.garnorio.http;

import android.content.Context;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;

public class SynchronousHttpRequest extends AsyncHttpRequest {  
    public SynchronousHttpRequest() {
        super(false, 80, 443);
	 } 
    
    @Override
    protected HttpResult sendRequest(final DefaultHttpClient client, final HttpContext httpContext, final HttpUriRequest uriRequest,
            String contentType, RequestState requestState, Context context) {
        if (contentType != null) {
            uriRequest.addHeader("Content-Type", contentType);
        }  
        requestState.setUseSynchronousMode(true);
       
        // runs on the calling thread instead of being queued
        new RequestRunnable(client, httpContext, uriRequest, requestState).run();
		  // The result holds null, because the work has already completed on this thread.
		  return new HttpResult(null);
    }

}
