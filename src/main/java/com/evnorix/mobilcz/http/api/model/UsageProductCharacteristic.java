package com.evnorix.mobilcz.http.api.model;

/**
 * Both values are Boolean wrappers, so an unset value is null.
 */
public class UsageProductCharacteristic {

    private Boolean charName;
    private Boolean charValue;

    public Boolean getCharName() {
        return charName;
    }

    public Boolean getCharValue() {
        return charValue;
    }

}
