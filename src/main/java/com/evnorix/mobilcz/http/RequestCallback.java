/*
 * Receives the ApiError or the parsed ApiResponse of the same HttpRequest that onStart announced.
 */
package com.evnorix.mobilcz.http;

/**
 * What a worker reports for each request it takes: the start, then an error or a response.
 */
public interface RequestCallback {

    void onStart(HttpRequest<?> request);

    void onError(HttpRequest<?> request, ApiError error);

    void onResponse(HttpRequest<?> request, ApiResponse<?> response);
}
