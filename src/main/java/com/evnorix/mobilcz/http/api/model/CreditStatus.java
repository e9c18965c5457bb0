/*
 * Adds prepaid credit info on top of the ServerTimeModel base fields.
 */
package com.evnorix.mobilcz.http.api.model;

public class CreditStatus extends ServerTimeModel {
    private CreditInfo prepaidCredit;

    public CreditInfo getPrepaidCredit() {
        return prepaidCredit;
    }
}
