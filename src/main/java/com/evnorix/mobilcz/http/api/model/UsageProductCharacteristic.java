package com.evnorix.mobilcz.http.api.model;

/**
 * The name is text and the value a Boolean wrapper, so an unset value is null.
 */
public class UsageProductCharacteristic {

    private String charName;
    private Boolean charValue;

    public String getCharName() {
        return charName;
    }

    public Boolean getCharValue() {
        return charValue;
    }

}
