/*
 * Cache entry holding a SubscriberList with its allowed actions; ApiDataCache keys it by this
 * class's name.
 */
package com.evnorix.mobilcz.cache;

import com.evnorix.mobilcz.http.api.model.AllowedAction;
import com.evnorix.mobilcz.http.api.model.SubscriberList;

import java.util.List;

public class SubscriptionProfileListCacheEntry extends ApiDataCache.APICacheEntry<SubscriberList> {
    public SubscriptionProfileListCacheEntry(Long validity, Long timeStamp,
                                            SubscriberList subscribers,
                                            List<AllowedAction> actionList) {
        super(validity, timeStamp, subscribers, actionList);
    }
}
