/*
 * API response carrying a customer profile that can turn itself into a cache entry.
 */
package com.evnorix.mobilcz.http.api.model;

import com.evnorix.mobilcz.cache.ApiDataCache;
import com.evnorix.mobilcz.cache.Cacheable;
import com.evnorix.mobilcz.cache.CustomerProfileCacheEntry;
import com.evnorix.mobilcz.http.api.request.APIResponseData;

public class CustomerProfileResponseData extends APIResponseData<CustomerProfileServiceData> implements Cacheable<CustomerProfileServiceData> {

    @Override
    public ApiDataCache.APICacheEntry<CustomerProfileServiceData> createCacheEntry() {
        // Passes the response validity, System.currentTimeMillis() read at call time, the service
        // data and the allowed actions to a new CustomerProfileCacheEntry.
        return new CustomerProfileCacheEntry(getValidity(), System.currentTimeMillis(), getServiceData(), getAllowedActions());
    }
}
