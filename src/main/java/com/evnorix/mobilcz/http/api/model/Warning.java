/*
 * Read-only warning entry with a numeric code, a techname and a text.
 */
package com.evnorix.mobilcz.http.api.model;

public class Warning {
    private Long code;
    private String techname;
    private String text;

    public Long getCode() {
        return code;
    }

    public String getTechname() {
        return techname;
    }

    public String getText() {
        return text;
    }
}
