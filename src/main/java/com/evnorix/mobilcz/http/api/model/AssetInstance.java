/*
 * Serializable record of an asset's ID, service status and start and end dates, exposed only
 * through getters.
 */
package com.evnorix.mobilcz.http.api.model;

import java.io.Serializable;

import org.joda.time.DateTime;

public class AssetInstance implements Serializable {

    private String assetId;

    private AssetInstanceServiceStatus status;

    /**
     * Nothing here checks that startDate comes before endDate.
     */
    private DateTime endDate;

    private DateTime startDate;

    public String getAssetId() {
        return assetId;
    }

    public DateTime getEndDate() {
        return endDate;
    }

    public DateTime getStartDate() {
        return startDate;
    }

    public AssetInstanceServiceStatus getStatus() {
        return status;
    }
}
