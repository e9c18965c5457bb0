/*
 * Status response whose service data lists service overviews; it can also turn itself into a cache
 * entry.
 */
package com.evnorix.mobilcz.http.api.model;

import com.evnorix.mobilcz.cache.ApiDataCache;
import com.evnorix.mobilcz.cache.Cacheable;
import com.evnorix.mobilcz.cache.StatusCacheEntry;
import com.evnorix.mobilcz.http.api.request.APIResponseData;

public class StatusResponseData extends APIResponseData<StatusResponseServiceData> implements Cacheable<StatusResponseServiceData> {

    @Override
    public ApiDataCache.APICacheEntry<StatusResponseServiceData> createCacheEntry() {
        // Stamps the entry with the current time, so its validity counts from the moment this
        // method runs.
        return new StatusCacheEntry(getValidity(), System.currentTimeMillis(), getServiceData(), getAllowedActions());
    }
}
