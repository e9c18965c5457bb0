/*
 * Promotional banner with image and campaign URLs, heading, text and a list of BannerReaction
 * entries.
 */
package com.evnorix.mobilcz.http.api.model;

import java.util.List;

public class Banner {
    private String imgUrl;
    private String text;
    private String heading;
    private String campaignUrl;
    private List<BannerReaction> reactions;

    public String getCampaignUrl() {
        return campaignUrl;
    }

    public String getHeading() {
        return heading;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    /**
     * Returns the stored list itself rather than a copy, and it may be null.
     */
    public List<BannerReaction> getReactions() {
        return reactions;
    }

    public String getText() {
        return text;
    }
}
