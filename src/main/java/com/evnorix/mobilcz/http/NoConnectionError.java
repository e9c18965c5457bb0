/*
 * The NetworkError ApiConfig raises when the host is unreachable or silent.
 */
package com.evnorix.mobilcz.http;

public class NoConnectionError extends NetworkError {
    public NoConnectionError(Throwable cause) {
        super(cause);
    }
}
