/*
 * Response carrying a SubscriberList that can build its own cache entry.
 */
package com.evnorix.mobilcz.http.api.model;

import com.evnorix.mobilcz.cache.ApiDataCache;
import com.evnorix.mobilcz.cache.Cacheable;
import com.evnorix.mobilcz.cache.SubscriptionProfileListCacheEntry;
import com.evnorix.mobilcz.http.api.request.APIResponseData;

public class SubscriptionProfileListResponseData extends APIResponseData<SubscriberList> implements Cacheable<SubscriberList> {

    @Override
    public ApiDataCache.APICacheEntry<SubscriberList> createCacheEntry() {
        // Same pattern as StatusResponseData: validity, the current time, the service data and the
        // allowed actions go into the entry.
        return new SubscriptionProfileListCacheEntry(getValidity(), System.currentTimeMillis(), getServiceData(), getAllowedActions());
    }
}
