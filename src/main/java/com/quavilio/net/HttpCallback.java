/*
 * Receives the outcome of an HTTP call: the response body, or the failure exception.
 */
package com.quavilio.net;

public interface HttpCallback {

    public void onResponse(String data) throws Exception;

    public void onFailure(Exception e);
}
