/*
 * Error payload holding error, text and techname. It is built only through the two factories,
 * because the constructor is protected.
 */
package com.evnorix.mobilcz.http.api.model;

public class GangErrorData {
    private String error;
    private String techname;
    private String text;

    protected GangErrorData(String error, String text, String techname) {
        this.error = error;
        this.text = text;
        this.techname = techname;
    }

    /**
     * Keeps error and text but stores an empty techname; the techname argument is not used.
     */
    public static GangErrorData createDebug(String error, String text, String techname) {
        return new GangErrorData(error, text, "");
    }

    /**
     * Same as createDebug, except that the given techname is kept.
     */
    public static GangErrorData createDebugWithTechname(String error, String text, String techname) {
        return new GangErrorData(error, text, techname);
    }

    public String getError() {
        return error;
    }

    public String getTechname() {
        return techname;
    }

    public String getText() {
        return text;
    }
}
