/*
 * Base HTTP handler whose methods do nothing; subclasses override only what they need.
 */
package com.garnorio.ccpay.request;

public class ResponseHandler<T> {
    public void onStart() {
    }

    public void onSuccess(HttpResponseInfo responseHeaders, T data) {
    }

    public void onFailure(int httpCode, String error) {
    }

    public void onFinish() {
    }

}
