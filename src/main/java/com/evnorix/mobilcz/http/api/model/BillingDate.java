/*
 * Billing day and month as boxed Integers, with no range checks applied.
 */
package com.evnorix.mobilcz.http.api.model;

public class BillingDate {

    private Integer day;

    private Integer month;

    public Integer getDay() {
        return day;
    }

    public Integer getMonth() {
        return month;
    }
}
