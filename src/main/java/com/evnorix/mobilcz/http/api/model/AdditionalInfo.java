/*
 * Holds three text amounts and a package ID; each getter swaps null for an empty string and stores
 * it, so callers never get null.
 */
package com.evnorix.mobilcz.http.api.model;

public class AdditionalInfo {
    private String amountSpeedLimit;
    private String amountRoaming;
    private String amountText;
    private String packageID;

    /**
     * Follows the same null-to-empty rule as the other getters.
     */
    public String AmountSpeedLimit() {
        if (amountSpeedLimit == null)
            amountSpeedLimit = "";
        return amountSpeedLimit;
    }

    public String getAmountRoaming() {
        if (amountRoaming == null)
            amountRoaming = "";
        return amountRoaming;
    }

    public String getAmountText() {
        if (amountText == null)
            amountText = "";
        return amountText;
    }

    public String getPackageID() {
        if (packageID == null)
            packageID = "";
        return packageID;
    }
}
