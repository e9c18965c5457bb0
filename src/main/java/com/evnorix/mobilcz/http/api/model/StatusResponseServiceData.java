/*
 * Service data of a status response: the list of service overviews, which may be null.
 */
package com.evnorix.mobilcz.http.api.model;

import java.util.List;

public class StatusResponseServiceData {

    private List<ServiceOverview> servicesOverview;

    public List<ServiceOverview> getServicesOverview() {
        return servicesOverview;
    }
}
