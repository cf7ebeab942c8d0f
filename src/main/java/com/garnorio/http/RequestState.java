/*
 * Where a RequestRunnable reports its request: start, the reply, or a failure, then finish.
 */
package com.garnorio.http;

import org.apache.http.Header;

public interface RequestState {

    void setUseSynchronousMode(boolean synchronous);

    void sendStartMessage();

    void sendResponseMessage(int statusCode, Header[] headers, byte[] body);

    void sendFailureMessage(int statusCode, Header[] headers, byte[] body, Throwable error);

    void sendFinishMessage();
}
