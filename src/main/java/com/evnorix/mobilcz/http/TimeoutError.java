/*
 * An ApiError that wraps the Throwable behind a request that timed out.
 */
package com.evnorix.mobilcz.http;

public class TimeoutError extends ApiError {
    public TimeoutError(Throwable cause) {
        super(cause);
    }
}
