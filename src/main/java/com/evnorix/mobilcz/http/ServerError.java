/*
 * An ApiError built from the NetworkResponse that the server sent back.
 */
package com.evnorix.mobilcz.http;

public class ServerError extends ApiError {
    public ServerError(NetworkResponse response) {
        super(response);
    }
}
