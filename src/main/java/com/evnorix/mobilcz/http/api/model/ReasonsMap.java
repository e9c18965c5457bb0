/*
 * Holds a FUP reason string, with a getter and a setter.
 */
package com.evnorix.mobilcz.http.api.model;

public class ReasonsMap {

    private String FUP;

    public String getFUP() {
        return FUP;
    }

    public void setFUP(String FUP) {
        this.FUP = FUP;
    }
}
