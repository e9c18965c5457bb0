/*
 * Boxed flag saying whether a recharging benefit may be chosen, possibly null.
 */
package com.evnorix.mobilcz.http.api.model;

public class Benefits {
    private Boolean allowChooseRechargingBenefit;

    public Boolean getAllowChooseRechargingBenefit() {
        return allowChooseRechargingBenefit;
    }
}
