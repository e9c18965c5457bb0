/*
 * Read-only info message holding an info code, a techname and display text, with no setters.
 */
package com.evnorix.mobilcz.http.api.model;

public class Information {
    private String info;
    private String techname;
    private String text;

    public String getInfo() {
        return info;
    }

    public String getTechname() {
        return techname;
    }

    public String getText() {
        return text;
    }
}
