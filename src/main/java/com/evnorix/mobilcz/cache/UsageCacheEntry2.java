/*
 * Cache entry for UsageResponseServiceData2, with its own ApiDataCache slot keyed by this class's
 * name; the base class handles its timestamp and validity.
 */
package com.evnorix.mobilcz.cache;

import com.evnorix.mobilcz.http.api.model.AllowedAction;
import com.evnorix.mobilcz.http.api.model.UsageResponseServiceData2;

import java.util.List;

public class UsageCacheEntry2 extends ApiDataCache.APICacheEntry<UsageResponseServiceData2> {
    public UsageCacheEntry2(Long validity, Long timeStamp,
                           UsageResponseServiceData2 usageResponseServiceData,
                           List<AllowedAction> actionList) {
        super(validity, timeStamp, usageResponseServiceData, actionList);
    }
}
