/*
 * One offering type, tagged with a singleShotCategory; the constants are the category strings it
 * is compared with.
 */
package com.evnorix.mobilcz.http.api.model;

import java.io.Serializable;

public class ProductOfferingType implements Serializable {

    /**
     * Three of these are the exact strings OfferingFull.getCategory returns; RoamingPackages is
     * not among them.
     */
    public static final String CATEGORY_VOICE_N_SMS = "voiceAndSmsPackages";
    public static final String CATEGORY_DATA = "DataPackages";
    public static final String CATEGORY_ROAMING = "RoamingPackages";
    public static final String CATEGORY_BENEFIT = "rechargingBenefit";
    private String singleShotCategory;

    public String getSingleShotCategory() {
        return singleShotCategory;
    }
}
