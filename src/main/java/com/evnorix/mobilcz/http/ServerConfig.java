/*
 * Holds the server's configuration values, with getters that turn missing values into defaults:
 * unset Boolean switches read as false, an unknown offering gives an empty AdditionalInfo, and
 * androidVersion stays -1 until it is set. Several getters use names that differ from their
 * fields, such as getRefreshInterval for the validity and getBannerUrl for banner.
 */
package com.evnorix.mobilcz.http;

import com.evnorix.mobilcz.http.api.model.ActualMessage;
import com.evnorix.mobilcz.http.api.model.AdditionalInfo;
import com.evnorix.mobilcz.http.api.model.RoamingPrices;

import java.util.List;

/**
 * The app's copy of the server's configuration file, merged by App.applyServerConfig and kept as
 * JSON.
 */
public class ServerConfig {

    /**
     * -1 until a value is set.
     */
    private int androidVersion = -1;
    private Integer configurationFileValidity;
    private List<RoamingPrices> roamingPrices;
    private List<ActualMessage> actualMessages;
    private List<AdditionalInfo> additionalInfos;
    private Boolean allowOcp;
    private String banner;
    private Boolean allowChooseRechargingBenefit;
    private String allowAndroidPayment;
    private boolean categoryEnabled;

    /**
     * The only constructor, so the validity is always set at creation, while the lists and flags
     * start as null.
     */
    public ServerConfig(int configurationFileValidity) {
        this.configurationFileValidity = configurationFileValidity;
    }

    public int getAndroidVersion() {
        return androidVersion;
    }

    /**
     * Takes an Integer but stores an int, so passing null throws NullPointerException on unboxing.
     */
    public void setAndroidVersion(Integer androidVersion) {
        this.androidVersion = androidVersion;
    }

    /**
     * In milliseconds.
     */
    public Integer getRefreshInterval() {
        return configurationFileValidity;
    }

    public void setConfigurationFileValidity(Integer configurationFileValidity) {
        this.configurationFileValidity = configurationFileValidity;
    }

    public List<RoamingPrices> getRoamingPrices() {
        return roamingPrices;
    }

    public void setRoamingPrices(List<RoamingPrices> roamingPrices) {
        this.roamingPrices = roamingPrices;
    }

    public List<ActualMessage> getActualMessages() {
        return actualMessages;
    }

    public void setActualMessages(List<ActualMessage> actualMessages) {
        this.actualMessages = actualMessages;
    }

    public void setAdditionalInfos(List<AdditionalInfo> additionalInfos) {
        this.additionalInfos = additionalInfos;
    }

    /**
     * The additional info of the offering, or an empty one when the server names none.
     */
    public AdditionalInfo getOfferingConfig(String offeringCode) {
        // A missing list counts as no match. The first entry whose package ID equals the code
        // wins, so a later duplicate is never returned. A miss gives a new object on each call, so
        // changes made to it are not kept.
        if (additionalInfos != null) {
            for (AdditionalInfo info : additionalInfos) {
                if (info.getPackageID().equals(offeringCode)) {
                    return info;
                }
            }
        }
        return new AdditionalInfo();
    }

    public boolean isOcpEnabled() {
        // Null, meaning the server sent no value, counts as disabled.
        return Boolean.TRUE.equals(allowOcp);
    }

    public void setAllowOcp(Boolean allowOcp) {
        this.allowOcp = allowOcp;
    }

    public String getBannerUrl() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public boolean isBenefitEnabled() {
        // As with OCP, a null flag reads as false.
        return Boolean.TRUE.equals(allowChooseRechargingBenefit);
    }

    public void setAllowChooseRechargingBenefit(Boolean allowChooseRechargingBenefit) {
        this.allowChooseRechargingBenefit = allowChooseRechargingBenefit;
    }

    /**
     * The lowest Android version the payment gate takes, as the server writes it.
     */
    public String getPaymentAndroidVersion() {
        // Returned as the raw string; nothing here parses or compares it.
        return allowAndroidPayment;
    }

    public void setAllowAndroidPayment(String allowAndroidPayment) {
        this.allowAndroidPayment = allowAndroidPayment;
    }

    /**
     * A primitive, so it reads false until a value is written to the field.
     */
    public boolean isCategoryEnabled() {
        return categoryEnabled;
    }

    @Override
    public String toString() {
        // Leaves out the three lists and categoryEnabled.
        return "ServerConfig{androidVersion=" + androidVersion + ", validity=" + configurationFileValidity
                + ", ocp=" + allowOcp + ", benefit=" + allowChooseRechargingBenefit + ", banner=" + banner
                + ", payment=" + allowAndroidPayment + "}";
    }
}
