/*
 * Receives a request's outcome as bytes. A 2xx status is a success, any other a failure. In
 * synchronous mode the callbacks run on the thread that ran the request; otherwise they are posted
 * to the looper of the thread that created this callback, so they reach the main thread when it
 * was created there.
 */
package com.garnorio.http;

import android.os.Handler;
import android.os.Looper;

import org.apache.http.Header;
import org.apache.http.client.HttpResponseException;

public abstract class BinaryResponseCallback implements RequestState {
    private final Handler mHandler;
    private boolean mUseSynchronousMode;

    public BinaryResponseCallback() {
        Looper looper = Looper.myLooper();
        mHandler = looper == null ? null : new Handler(looper);
    }

    public abstract void onSuccess(int statusCode, Header[] headers, byte[] binaryData);

    public abstract void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error);

    public void onStart() {
    }

    public void onFinish() {
    }

    public String getCharset() {
        return "UTF-8";
    }

    @Override
    public void setUseSynchronousMode(boolean synchronous) {
        mUseSynchronousMode = synchronous;
    }

    private void dispatch(Runnable runnable) {
        if (mUseSynchronousMode || mHandler == null) {
            runnable.run();
        } else {
            mHandler.post(runnable);
        }
    }

    @Override
    public void sendStartMessage() {
        dispatch(new Runnable() {
            @Override
            public void run() {
                onStart();
            }
        });
    }

    @Override
    public void sendResponseMessage(final int statusCode, final Header[] headers, final byte[] body) {
        dispatch(new Runnable() {
            @Override
            public void run() {
                if (statusCode >= 200 && statusCode < 300) {
                    onSuccess(statusCode, headers, body);
                } else {
                    onFailure(statusCode, headers, body, new HttpResponseException(statusCode, "HTTP " + statusCode));
                }
            }
        });
    }

    @Override
    public void sendFailureMessage(final int statusCode, final Header[] headers, final byte[] body, final Throwable error) {
        dispatch(new Runnable() {
            @Override
            public void run() {
                onFailure(statusCode, headers, body, error);
            }
        });
    }

    @Override
    public void sendFinishMessage() {
        dispatch(new Runnable() {
            @Override
            public void run() {
                onFinish();
            }
        });
    }
}
