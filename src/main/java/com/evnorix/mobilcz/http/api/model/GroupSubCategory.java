package com.evnorix.mobilcz.http.api.model;

import serialization.SerializedValue;

/**
 * UNDEFINED uses the no-argument constructor, so its getValue returns null.
 */
public enum GroupSubCategory {

    @SerializedValue("Magenta1")
    MAGENTA_1("Magenta1"),

    UNDEFINED;
    private String value;

    GroupSubCategory() {

    }

    GroupSubCategory(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
