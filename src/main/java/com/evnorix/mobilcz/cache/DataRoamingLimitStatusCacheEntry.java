/*
 * Cache entry for the data roaming limit status; the concrete subclass fixes the data type, and
 * its class name is its key in ApiDataCache.
 */
package com.evnorix.mobilcz.cache;

import com.evnorix.mobilcz.http.api.model.AllowedAction;
import com.evnorix.mobilcz.http.api.model.DataRoamingLimitStatus;

import java.util.List;

public class DataRoamingLimitStatusCacheEntry extends ApiDataCache.APICacheEntry<DataRoamingLimitStatus> {
    public DataRoamingLimitStatusCacheEntry(Long validity, Long timeStamp,
                                            DataRoamingLimitStatus drlStatus,
                                            List<AllowedAction> actionList) {
        super(validity, timeStamp, drlStatus, actionList);
    }
}
