/*
 * Holds an Android version number as a boxed Integer that may be null.
 */
package com.evnorix.mobilcz.http.api.model;

public class AppVersion {

    private Integer android;

    public Integer getAndroid() {
        return android;
    }
}
