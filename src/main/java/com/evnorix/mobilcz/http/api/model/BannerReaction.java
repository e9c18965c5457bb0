/*
 * Pairs a reaction type string with a URL; Banner holds a list of these.
 */
package com.evnorix.mobilcz.http.api.model;

public class BannerReaction {
    private String type;
    private String url;

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }
}
