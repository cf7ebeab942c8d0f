/*
 * Runs an AsyncHttpClient's request on the calling thread instead of queueing it. sendRequest
 * sets the optional Content-Type header and marks the response handler synchronous. It then calls
 * AsyncHttpRequest.run directly, so the request has finished before the method returns.
 */
package com.garnorio.http;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;

public class SynchronousHttpRequest extends AsyncHttpClient {  
    public SynchronousHttpRequest() {
        super(false, 80, 443);
	 } 
    
    @Override
    protected RequestHandle sendRequest(final DefaultHttpClient client, final HttpContext httpContext, final HttpUriRequest uriRequest,
            String contentType, ResponseHandlerInterface responseHandler, Context context) {
        if (contentType != null) {
            uriRequest.addHeader("Content-Type", contentType);
        }  
        responseHandler.setUseSynchronousMode(true);
       
        // runs on the calling thread instead of being queued
        new AsyncHttpRequest(client, httpContext, uriRequest, responseHandler).run();
		  // The result holds null, because the work has already completed on this thread.
		  return new RequestHandle(null);
    }

}
