/*
 * What AsyncHttpRequest.sendRequest returns: the request still running, or null once it has run.
 */
package com.garnorio.http;

public class HttpResult {
    private final Object mRequest;

    public HttpResult(Object request) {
        mRequest = request;
    }
}
