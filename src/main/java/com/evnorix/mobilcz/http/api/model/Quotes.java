/*
 * Current and remaining quota as nullable Longs, read-only.
 */
package com.evnorix.mobilcz.http.api.model;

public class Quotes {
    private Long current;
    private Long remaining;

    public Long getCurrent() {
        return current;
    }

    public Long getRemaining() {
        return remaining;
    }
}
