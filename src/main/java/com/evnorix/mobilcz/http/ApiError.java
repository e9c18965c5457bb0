/*
 * Checked exception for a failed API call that can carry the server's NetworkResponse; every
 * constructor except the response one leaves networkResponse null.
 */
package com.evnorix.mobilcz.http;

public class ApiError extends Exception {
    public final NetworkResponse networkResponse;

    public ApiError() {
        networkResponse = null;
    }

    public ApiError(NetworkResponse response) {
        networkResponse = response;
    }

    public ApiError(String message) {
        super(message);
        networkResponse = null;
    }

    public ApiError(Throwable cause) {
        super(cause);
        networkResponse = null;
    }
}
