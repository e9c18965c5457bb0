/*
 * Second cache entry for OcpStatusResponseServiceData; its own class name keeps it in a slot
 * separate from OcpStatusBundleCacheEntry in ApiDataCache.
 */
package com.evnorix.mobilcz.cache;

import com.evnorix.mobilcz.http.api.model.AllowedAction;
import com.evnorix.mobilcz.http.api.model.OcpStatusResponseServiceData;

import java.util.List;

public class OcpStatusCreditCacheEntry extends ApiDataCache.APICacheEntry<OcpStatusResponseServiceData> {
    public OcpStatusCreditCacheEntry(Long validity, Long timeStamp,
                              OcpStatusResponseServiceData ocpStatus,
                              List<AllowedAction> actionList) {
        super(validity, timeStamp, ocpStatus, actionList);
    }
}
