/*
 * Roaming data limit state: a service status, whether the limit is reached, and the server time
 * inherited from ServerTimeModel.
 */
package com.evnorix.mobilcz.http.api.model;

public class DataRoamingLimitStatus extends ServerTimeModel {
    private ServiceStatus serviceStatus;
    /**
     * A primitive, so it reads false when never set.
     */
    private boolean limitReached;

    public ServiceStatus getServiceStatus() {
        return serviceStatus;
    }

    public boolean isLimitReached() {
        return limitReached;
    }

}
