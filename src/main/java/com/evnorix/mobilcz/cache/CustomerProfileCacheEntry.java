/*
 * Cache entry for customer profile data: it binds the service data type to
 * CustomerProfileServiceData, and its class name gives it its own ApiDataCache key.
 */
package com.evnorix.mobilcz.cache;

import com.evnorix.mobilcz.http.api.model.AllowedAction;
import com.evnorix.mobilcz.http.api.model.CustomerProfileServiceData;

import java.util.List;

public class CustomerProfileCacheEntry extends ApiDataCache.APICacheEntry<CustomerProfileServiceData> {
    public CustomerProfileCacheEntry(Long validity, Long timeStamp,
                                     CustomerProfileServiceData customerProfileData,
                                     List<AllowedAction> actionList) {
        super(validity, timeStamp, customerProfileData, actionList);
    }
}
