/*
 * Flags describing a usage instance. Each starts as false, so an object made by the default
 * constructor reports false for any flag that is never set.
 */
package com.evnorix.mobilcz.http.api.model;

public class UsageInstanceDetails {

    private Boolean unlimited = false;
    private Boolean adjustment = false;
    private Boolean shared = false;
    private Boolean magentaBenefit = false;
    private Boolean tariff = false;


    public Boolean getAdjustment() {
        return adjustment;
    }

    public Boolean getMagentaBenefit() {
        return magentaBenefit;
    }

    public Boolean getShared() {
        return shared;
    }

    public Boolean getTariff() {
        return tariff;
    }

    public Boolean getUnlimited() {
        return unlimited;
    }

}
