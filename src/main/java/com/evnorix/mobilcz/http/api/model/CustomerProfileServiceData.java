/*
 * Wraps a single CustomerProfile as the service data of CustomerProfileResponseData.
 */
package com.evnorix.mobilcz.http.api.model;

public class CustomerProfileServiceData {

    private CustomerProfile customerProfile;

    public CustomerProfile getCustomerProfile() {
        return customerProfile;
    }
}
