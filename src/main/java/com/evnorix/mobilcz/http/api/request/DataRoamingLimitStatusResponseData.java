/*
 * Response carrying a DataRoamingLimitStatus that can be stored in the API data cache.
 */
package com.evnorix.mobilcz.http.api.request;

import com.evnorix.mobilcz.cache.ApiDataCache;
import com.evnorix.mobilcz.cache.Cacheable;
import com.evnorix.mobilcz.cache.DataRoamingLimitStatusCacheEntry;
import com.evnorix.mobilcz.http.api.model.DataRoamingLimitStatus;

public class DataRoamingLimitStatusResponseData extends APIResponseData<DataRoamingLimitStatus> implements Cacheable<DataRoamingLimitStatus> {

    @Override
    public ApiDataCache.APICacheEntry<DataRoamingLimitStatus> createCacheEntry() {
        // The entry records the creation time in milliseconds beside the response's validity, its
        // status and its allowed actions.
        return new DataRoamingLimitStatusCacheEntry(getValidity(), System.currentTimeMillis(), getServiceData(), getAllowedActions());
    }
}
