/*
 * Holds one string for the Android banner, read through a single getter.
 */
package com.evnorix.mobilcz.http.api.model;

public class BannerLite {

    private String androidBanner;

    public String getAndroidBanner() {
        return androidBanner;
    }
}
