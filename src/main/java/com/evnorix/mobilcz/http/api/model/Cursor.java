/*
 * Wraps one continueString, which CallViewerListResponseServiceData returns alongside a page of
 * records.
 */
package com.evnorix.mobilcz.http.api.model;

public class Cursor {

    private String continueString;

    public String getContinueString() {
        return continueString;
    }
}
