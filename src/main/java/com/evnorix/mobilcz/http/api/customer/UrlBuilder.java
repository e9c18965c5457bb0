/*
 * Grows one StringBuilder from the base URL. Each added pair picks its separator from whether a
 * query has already started, and build can be called at any point for the URL so far.
 */
package com.evnorix.mobilcz.http.api.customer;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Appends URL-encoded query parameters to a base URL.
 */
public class UrlBuilder {

    private final StringBuilder url;
    private boolean hasQuery;

    public UrlBuilder(String baseUrl) {
        url = new StringBuilder(baseUrl);
        // A base that already holds "?" makes the first pair start with "&", so "a?x=1" plus b=2
        // gives "a?x=1&b=2".
        hasQuery = baseUrl.contains("?");
    }

    public void addQueryParam(String name, String value) {
        try {
            // Both name and value are form-encoded, so a space becomes "+" and "&" becomes "%26".
            url.append(hasQuery ? '&' : '?').append(URLEncoder.encode(name, "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch only wraps the checked
            // exception.
            throw new IllegalStateException(e);
        }
        hasQuery = true;
    }

    public String build() {
        return url.toString();
    }
}
