/*
 * One internet bundle: its type, its variant, its service status and the data limits it carries.
 * Only serviceStatus has a setter, so it is the one field that can change after the object is
 * filled.
 */
package com.evnorix.mobilcz.http.api.model;

import java.util.List;

public class InternetBundle {

    private ServiceStatus serviceStatus;
    private InternetBundleType bundleType;
    private InternetBundleVariant bundleVariant;
    /**
     * Nothing here initialises this list, so it may be null; check it before iterating.
     */
    private List<DataLimitInfo> dataLimitInfo;

    public InternetBundleType getBundleType() {
        return bundleType;
    }

    public InternetBundleVariant getBundleVariant() {
        return bundleVariant;
    }

    public List<DataLimitInfo> getDataLimitInfo() {
        return dataLimitInfo;
    }

    public ServiceStatus getServiceStatus() {
        return serviceStatus;
    }

    public void setServiceStatus(ServiceStatus serviceStatus) {
        this.serviceStatus = serviceStatus;
    }
}
