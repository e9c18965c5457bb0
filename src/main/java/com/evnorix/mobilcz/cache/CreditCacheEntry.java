/*
 * Cache entry holding a CreditStatus; its class name is the key under which ApiDataCache stores
 * and finds it.
 */
package com.evnorix.mobilcz.cache;

import com.evnorix.mobilcz.http.api.model.AllowedAction;
import com.evnorix.mobilcz.http.api.model.CreditStatus;

import java.util.List;

public class CreditCacheEntry extends ApiDataCache.APICacheEntry<CreditStatus> {
    public CreditCacheEntry(Long validity, Long timeStamp,
            CreditStatus creditStatus,
            List<AllowedAction> actionList) {
        super(validity, timeStamp, creditStatus, actionList);
    }
}
