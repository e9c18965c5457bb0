/*
 * Cache entry for status response data, stored in ApiDataCache under this class's name with
 * StatusResponseServiceData as its data type.
 */
package com.evnorix.mobilcz.cache;

import com.evnorix.mobilcz.http.api.model.AllowedAction;
import com.evnorix.mobilcz.http.api.model.StatusResponseServiceData;

import java.util.List;

public class StatusCacheEntry extends ApiDataCache.APICacheEntry<StatusResponseServiceData> {
    public StatusCacheEntry(Long validity, Long timeStamp, StatusResponseServiceData statusResponseServiceData, List<AllowedAction> actionList) {
        super(validity, timeStamp, statusResponseServiceData, actionList);
    }
}
