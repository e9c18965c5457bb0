/*
 * Wraps one parsed value of type T, fixed once constructed.
 */
package com.evnorix.mobilcz.http;

/**
 * The parsed result of one request.
 */
public class ApiResponse<T> {

    private final T data;

    public ApiResponse(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }
}
