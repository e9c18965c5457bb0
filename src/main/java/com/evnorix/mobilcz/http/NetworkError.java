/*
 * ApiError for transport failures, built empty, from a response or from a cause.
 */
package com.evnorix.mobilcz.http;

public class NetworkError extends ApiError {
    public NetworkError() {}
    public NetworkError(NetworkResponse response) {
        super(response);
    }
    public NetworkError(Throwable cause) {
        super(cause);
    }
}
