/*
 * ApiError raised when a reply cannot be decoded, with an optional message or the raw response.
 */
package com.evnorix.mobilcz.http;

public class ResponseParseException extends ApiError {
    public ResponseParseException() {}
    public ResponseParseException(String message) {
        super(message);
    }

    public ResponseParseException(NetworkResponse response) {
        super(response);
    }
}
