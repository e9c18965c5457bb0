/*
 * There are no setters or constructor, so only a reflective reader fills these fields, and any of
 * them stays null when the data lacks it.
 */
package com.evnorix.mobilcz.http.api.model;

import java.util.List;

/**
 * One price table of the server config: a heading with its rows.
 */
public class RoamingPrices {
    private String name;
    private String value;
    private List<RoamingPricesEntry> content;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public List<RoamingPricesEntry> getContent() {
        return content;
    }
}
