/*
 * Holds the allowOCP flag, a Boolean that is null when unset.
 */
package com.evnorix.mobilcz.http.api.model;

public class Ocp {
    private Boolean allowOCP;

    public Boolean getAllowOCP() {
        return allowOCP;
    }
}
