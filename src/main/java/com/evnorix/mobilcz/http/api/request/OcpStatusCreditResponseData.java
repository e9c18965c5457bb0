/*
 * Parsed response that can turn itself into a cache entry: createCacheEntry packs the validity,
 * service data and allowed actions into an OcpStatusCreditCacheEntry.
 */
package com.evnorix.mobilcz.http.api.request;

import com.evnorix.mobilcz.cache.ApiDataCache;
import com.evnorix.mobilcz.cache.Cacheable;
import com.evnorix.mobilcz.cache.OcpStatusCreditCacheEntry;
import com.evnorix.mobilcz.http.api.model.OcpStatusResponseServiceData;

public class OcpStatusCreditResponseData extends APIResponseData<OcpStatusResponseServiceData> implements Cacheable<OcpStatusResponseServiceData>
{
    @Override
    public ApiDataCache.APICacheEntry<OcpStatusResponseServiceData> createCacheEntry()
    {
        // The timestamp is taken when this method runs, not when the response arrived.
        return new OcpStatusCreditCacheEntry(getValidity(), System.currentTimeMillis(), getServiceData(), getAllowedActions());
    }
}
