/*
 * Callback that builds the follow-up request from an HTTP redirect response.
 */
package com.galvonex.smarthouse.ljq.httputils;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpRequestBase;

public interface HttpRedirectHandler {
    HttpRequestBase getDirectRequest(HttpResponse response);

}
