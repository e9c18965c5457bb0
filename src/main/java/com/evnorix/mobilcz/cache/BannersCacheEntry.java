/*
 * Cache entry for banner data: it fixes the service data type as BannerWrapper, and its class name
 * is the key ApiDataCache stores it under.
 */
package com.evnorix.mobilcz.cache;

import com.evnorix.mobilcz.http.api.model.AllowedAction;
import com.evnorix.mobilcz.http.api.request.BannersResponseData;

import java.util.List;

public class BannersCacheEntry extends ApiDataCache.APICacheEntry<BannersResponseData.BannerWrapper> {
    public BannersCacheEntry(Long validity, Long timeStamp,
                           BannersResponseData.BannerWrapper bannerWrapper,
                           List<AllowedAction> actionList) {
        super(validity, timeStamp, bannerWrapper, actionList);
    }
}
