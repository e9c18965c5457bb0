/*
 * Cache entry for call viewer list data; the subclass fixes the service data type and, through its
 * class name, the ApiDataCache slot this data occupies.
 */
package com.evnorix.mobilcz.cache;

import com.evnorix.mobilcz.http.api.model.AllowedAction;
import com.evnorix.mobilcz.http.api.model.CallViewerListResponseServiceData;

import java.util.List;

public class CallViewerCacheEntry extends ApiDataCache.APICacheEntry<CallViewerListResponseServiceData> {
    public CallViewerCacheEntry(Long validity, Long timeStamp,
                          CallViewerListResponseServiceData callViewerListResponseServiceData,
                          List<AllowedAction> actionList) {
        super(validity, timeStamp, callViewerListResponseServiceData, actionList);
    }
}
