/*
 * Cache entry for OCP status data, kept apart from OcpStatusCreditCacheEntry: both wrap the same
 * response type, but their distinct class names give them separate ApiDataCache slots.
 */
package com.evnorix.mobilcz.cache;

import com.evnorix.mobilcz.http.api.model.AllowedAction;
import com.evnorix.mobilcz.http.api.model.OcpStatusResponseServiceData;

import java.util.List;

public class OcpStatusBundleCacheEntry extends ApiDataCache.APICacheEntry<OcpStatusResponseServiceData> {
    public OcpStatusBundleCacheEntry(Long validity, Long timeStamp,
                              OcpStatusResponseServiceData ocpStatus,
                              List<AllowedAction> actionList) {
        super(validity, timeStamp, ocpStatus, actionList);
    }
}
