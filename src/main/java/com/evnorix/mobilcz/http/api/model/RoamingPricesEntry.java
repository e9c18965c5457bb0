/*
 * One row of a RoamingPrices table: a name and its value, both read-only.
 */
package com.evnorix.mobilcz.http.api.model;

public class RoamingPricesEntry {
    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
