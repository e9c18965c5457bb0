/*
 * Banner response whose payload wraps a list of Banner. It can turn itself into a cache entry
 * holding validity, a creation time, the payload and the allowed actions.
 */
package com.evnorix.mobilcz.http.api.request;

import com.evnorix.mobilcz.cache.ApiDataCache;
import com.evnorix.mobilcz.cache.BannersCacheEntry;
import com.evnorix.mobilcz.cache.Cacheable;
import com.evnorix.mobilcz.http.api.model.Banner;

import java.util.List;

public class BannersResponseData extends APIResponseData<BannersResponseData.BannerWrapper> implements Cacheable<BannersResponseData.BannerWrapper> {

    @Override
    public ApiDataCache.APICacheEntry<BannerWrapper> createCacheEntry() {
        // The time stamp is System.currentTimeMillis() at the moment this method runs, not when
        // the response arrived.
        return new BannersCacheEntry(getValidity(), System.currentTimeMillis(), getServiceData(), getAllowedActions());
    }

    public static class BannerWrapper {
        private List<Banner> banners;

        public List<Banner> getBanners() {
            return banners;
        }
    }

}
