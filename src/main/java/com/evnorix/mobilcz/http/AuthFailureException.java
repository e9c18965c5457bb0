/*
 * ApiError subtype for authentication failures that can keep the server response.
 */
package com.evnorix.mobilcz.http;

public class AuthFailureException extends ApiError {
    public AuthFailureException() {}
    public AuthFailureException(NetworkResponse response) {
        super(response);
    }
}
