/*
 * Holds the server configuration deserialized from JSON, one field per section, with a getter for
 * each. The two message lists are replaced with an empty list on first read when they are absent.
 * The other fields, roamingPrices included, are returned as they are and may be null.
 */
package com.evnorix.mobilcz.http.api.request;

import com.google.gson.annotations.SerializedName;
import com.evnorix.mobilcz.http.api.model.ActualMessage;
import com.evnorix.mobilcz.http.api.model.AdditionalInfo;
import com.evnorix.mobilcz.http.api.model.AppVersion;
import com.evnorix.mobilcz.http.api.model.BannerLite;
import com.evnorix.mobilcz.http.api.model.Benefits;
import com.evnorix.mobilcz.http.api.model.Ocp;
import com.evnorix.mobilcz.http.api.model.Payments;
import com.evnorix.mobilcz.http.api.model.RoamingPrices;

import java.util.Collections;
import java.util.List;

public class ServerConfigResponseData
{
    private AppVersion appVersion;
    private Benefits benefits;
    private Ocp ocp;
    private Payments payments;
    private BannerLite bannerLite;
    /**
     * Boxed, so a missing value stays null instead of defaulting to 0.
     */
    private Integer configurationFileValidity;
    @SerializedName("additionalInfos")
    private List<AdditionalInfo> additionalInfos;
    /**
     * The JSON key is capitalized here, unlike the field name, and SerializedName maps it.
     */
    @SerializedName("RoamingPrices")
    private List<RoamingPrices> roamingPrices;
    @SerializedName("actualMessages")
    private List<ActualMessage> actualMessages;

    public List<ActualMessage> getActualMessages()
    {
        // A missing key leaves the field null after parsing. Swapping in the immutable empty list
        // lets callers iterate without null checks, but the returned list cannot be modified.
        if (actualMessages == null)
        {
            actualMessages = Collections.emptyList();
        }
        return actualMessages;
    }

    public List<AdditionalInfo> getAdditionalInfos() {
        if (additionalInfos == null)
        {
            additionalInfos = Collections.emptyList();
        }
        return additionalInfos;
    }

    public AppVersion getAppVersion()
    {
        return appVersion;
    }

    public BannerLite getBannerLite()
    {
        return bannerLite;
    }

    public Benefits getBenefits()
    {
        return benefits;
    }

    public Integer getConfigurationFileValidity()
    {
        return configurationFileValidity;
    }

    public Ocp getOcp()
    {
        return ocp;
    }

    public Payments getPayments()
    {
        return payments;
    }

    /**
     * Unlike the two message lists, this one is not defaulted, so it can return null.
     */
    public List<RoamingPrices> getRoamingPrices() {
        return roamingPrices;
    }
}
