/*
 * Usage response that can be cached. createCacheEntry packs the validity, the current time, the
 * service data and the allowed actions into a UsageCacheEntry2.
 */
package com.evnorix.mobilcz.http.api.model;

import com.evnorix.mobilcz.cache.ApiDataCache;
import com.evnorix.mobilcz.cache.Cacheable;
import com.evnorix.mobilcz.cache.UsageCacheEntry2;
import com.evnorix.mobilcz.http.api.request.APIResponseData;

public class UsageResponseData2 extends APIResponseData<UsageResponseServiceData2> implements Cacheable<UsageResponseServiceData2> {

  @Override
  public ApiDataCache.APICacheEntry<UsageResponseServiceData2> createCacheEntry() {
    // The timestamp is read in milliseconds when this method runs, not when the response was
    // received.
    return new UsageCacheEntry2(getValidity(), System.currentTimeMillis(), getServiceData(), getAllowedActions());
  }

}
