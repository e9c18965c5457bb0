/*
 * Charged-items response, typed by CallViewerListResponseServiceData, that can turn itself into a
 * cache entry.
 */
package com.evnorix.mobilcz.http.api.request;

import com.evnorix.mobilcz.cache.ApiDataCache;
import com.evnorix.mobilcz.cache.Cacheable;
import com.evnorix.mobilcz.cache.CallViewerCacheEntry;
import com.evnorix.mobilcz.http.api.model.CallViewerListResponseServiceData;

public class CallViewerListResponseData extends APIResponseData<CallViewerListResponseServiceData> implements Cacheable<CallViewerListResponseServiceData> {

    @Override
    public ApiDataCache.APICacheEntry<CallViewerListResponseServiceData> createCacheEntry() {
        // Same pattern as the banners entry: validity, current time in milliseconds at this call,
        // payload and allowed actions.
        return new CallViewerCacheEntry(getValidity(), System.currentTimeMillis(), getServiceData(), getAllowedActions());
    }

}
