/*
 * Transport abstraction that executes an already-built Apache request on behalf of an HttpRequest.
 * It also sets the User-Agent and exposes the cookie store.
 */
package com.evnorix.mobilcz.http;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpUriRequest;

public interface HttpStack {
    HttpResponse performRequest(HttpUriRequest httpClientRequest, HttpRequest<?> originalRequest) throws IOException;
    void setUserAgent(String userAgent);
    CookieStore getCookies();
}
