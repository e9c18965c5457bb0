/*
 * Receives each request's outcome: success with its parsed response, failure with its ApiError,
 * and completion.
 */
package com.evnorix.mobilcz.http;

/**
 * Hears on the main thread how each request of a RequestExecutor ended.
 */
public interface RequestListener {

    void onRequestSucceeded(HttpRequest<?> request, ApiResponse<?> response);

    void onRequestCompleted(HttpRequest<?> request);

    void onRequestFailed(HttpRequest<?> request, ApiError error);
}
