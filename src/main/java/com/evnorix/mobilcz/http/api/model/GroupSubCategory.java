/*
 * Group sub-category enum; Gson maps the JSON string Magenta1 to MAGENTA_1 through the annotation.
 */
package com.evnorix.mobilcz.http.api.model;

import com.google.gson.annotations.SerializedName;

public enum GroupSubCategory {

    @SerializedName("Magenta1")
    MAGENTA_1("Magenta1"),

    /**
     * Built by the no-argument constructor, so getValue returns null for it.
     */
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
