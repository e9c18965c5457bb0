/*
 * Holds the allowAndroidPayment setting as received, stored as a string.
 */
package com.evnorix.mobilcz.http.api.model;

public class Payments {

    private String allowAndroidPayment;

    public String getAllowAndroidPayment() {
        return allowAndroidPayment;
    }
}
