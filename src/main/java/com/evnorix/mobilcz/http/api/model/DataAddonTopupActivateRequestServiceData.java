/*
 * Request body with a public, mutable fupAmount string that the constructor sets.
 */
package com.evnorix.mobilcz.http.api.model;

public class DataAddonTopupActivateRequestServiceData {
    public String fupAmount;

    public DataAddonTopupActivateRequestServiceData(String fupAmount) {
        this.fupAmount = fupAmount;
    }
}
