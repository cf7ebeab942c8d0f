/*
 * RequestCallback whose methods do nothing, for requests whose outcome is ignored. onProgress is
 * an extra hook that the interface does not declare.
 */
package com.garnorio.ccpay.request;

public class NoOpRequestCallback implements RequestCallback {

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(Object result) {
    }

    @Override
    public void onFailure(int code, String msg) {
    }

    @Override
    public void onFinish() {
    }

    public void onProgress(int progress, int max) {
    }
}
