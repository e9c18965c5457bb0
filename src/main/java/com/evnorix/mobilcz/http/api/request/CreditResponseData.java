/*
 * Response holding a CreditStatus that can be turned into a cache entry.
 */
package com.evnorix.mobilcz.http.api.request;

import com.evnorix.mobilcz.cache.ApiDataCache;
import com.evnorix.mobilcz.cache.Cacheable;
import com.evnorix.mobilcz.cache.CreditCacheEntry;
import com.evnorix.mobilcz.http.api.model.CreditStatus;

public class CreditResponseData extends APIResponseData<CreditStatus> implements Cacheable<CreditStatus> {

    @Override
    public ApiDataCache.APICacheEntry<CreditStatus> createCacheEntry() {
        // Stamps the entry with the current time in milliseconds, alongside the response's
        // validity, its service data and its allowed actions.
        return new CreditCacheEntry(getValidity(), System.currentTimeMillis(), getServiceData(), getAllowedActions());
    }
}
