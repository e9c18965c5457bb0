/*
 * Stores API responses in the DataCache, one slot per entry class keyed by the class name, and
 * judges how fresh they are. Each APICacheEntry carries service data, allowed actions, an
 * epoch-millisecond timestamp and an optional validity span, and getCacheState and shouldUpdate
 * reduce these to NONE, OLD or ACTUAL. markAsOutdated and setValiditySpan read an entry, change
 * its timestamp and put it back, so the change also reaches storage.
 */
package com.evnorix.mobilcz.cache;

import com.evnorix.mobilcz.http.api.model.AllowedAction;

import storage.PlainStorage;

import java.util.List;

public class ApiDataCache extends DataCache {
    public enum DataState {
        NONE,
        OLD,  // cached data needs to be updated
        ACTUAL,
    }

    /**
     * NONE for a null entry, otherwise decided by the entry's own validity, so a null validity
     * always gives ACTUAL.
     */
    public static DataState getCacheState(APICacheEntry<?> cacheEntry) {
        return cacheEntry == null
                ? DataState.NONE
                : (cacheEntry.isUpToDate() ? DataState.ACTUAL : DataState.OLD);
    }

    /**
     * maxAge replaces the stored validity: with timeStamp 1000 and maxAge 500, a call at time 1400
     * gives ACTUAL and one at 1600 gives OLD.
     */
    public static DataState getCacheState(APICacheEntry<?> cacheEntry, long maxAge) {
        return cacheEntry == null
                ? DataState.NONE
                : (cacheEntry.isUpToDate(maxAge) ? DataState.ACTUAL : DataState.OLD);
    }

    public static boolean shouldUpdate(APICacheEntry<?> cacheEntry) {
        return getCacheState(cacheEntry) != DataState.ACTUAL;
    }

    public static boolean shouldUpdate(APICacheEntry<?> cacheEntry, long maxAge) {
        return getCacheState(cacheEntry, maxAge) != DataState.ACTUAL;
    }

    public ApiDataCache(PlainStorage preferenceStore) {
        super(preferenceStore);
    }

    public static class APICacheEntry<ServiceData> extends CacheEntry {
        private ServiceData serviceData;
        private List<AllowedAction> allowedActions;

        /**
         * validity is a span in milliseconds; timeStamp is compared with
         * System.currentTimeMillis().
         */
        protected Long validity;
        protected Long timeStamp;

        public APICacheEntry(Long validity, Long timeStamp, ServiceData serviceData,
                             List<AllowedAction> allowedActions) {
            this.validity = validity;
            this.timeStamp = timeStamp;
            this.serviceData = serviceData;
            this.allowedActions = allowedActions;
        }

        public List<AllowedAction> getAllowedActions() {
            return allowedActions;
        }

        public ServiceData getServiceData() {
            return serviceData;
        }

        public Long getTimeStamp() {
            return timeStamp;
        }

        public Long getValidity() {
            return validity;
        }

        /**
         * A null validity means the entry never expires.
         */
        public boolean isUpToDate() {
            if(validity == null) {
                return true;
            }
            return System.currentTimeMillis() - timeStamp <= validity;
        }

        public boolean isUpToDate(long maxAge) {
            return System.currentTimeMillis() - timeStamp <= maxAge;
        }

        /**
         * With -1 the elapsed time is the current time plus one, which exceeds any validity below
         * the current clock, so the entry reads as OLD.
         */
        public void resetTimestamp() {
            this.timeStamp = -1L;
        }

        /**
         * Null becomes -1, the same marker resetTimestamp uses.
         */
        public void setTimeStamp(Long timeStamp) {
            this.timeStamp = timeStamp == null ? -1 : timeStamp;
        }

        public void setValidity(Long validity) {
            this.validity = validity;
        }
    }

    public synchronized boolean contains(Class<?> cacheClass) {
        if (cacheClass == null) {
            throw new IllegalArgumentException("clazz cannot be null");
        }
        return contains(cacheClass.getName());
    }

    /**
     * The unchecked cast rests on cacheClass also being the type Gson decodes the stored JSON
     * into.
     */
    @SuppressWarnings("unchecked")
    public <ServiceData, Entry extends APICacheEntry<ServiceData>> Entry get(Class<Entry> cacheClass) {
        if (cacheClass == null) {
            throw new IllegalArgumentException("clazz cannot be null");
        }
        return (Entry) get(cacheClass.getName(), cacheClass);
    }

    /**
     * With validateValidity, returns the entry only while isUpToDate() holds, so missing and
     * outdated entries both give null. Without it, any cached entry comes back.
     */
    public <ServiceData, Entry extends APICacheEntry<ServiceData>> Entry get(Class<Entry> cacheClass, boolean validateValidity) {
        Entry cacheEntry = get(cacheClass);

        return cacheEntry != null && (!validateValidity || cacheEntry.isUpToDate()) ? cacheEntry : null;
    }

    /**
     * Returns false and writes nothing when no entry exists; the write-back keeps the reset
     * timestamp in storage as well as in memory.
     */
    public <ServiceData, Entry extends APICacheEntry<ServiceData>> boolean markAsOutdated(Class<Entry> type) {
        Entry cacheEntry = get(type);
        if(cacheEntry != null) {
            cacheEntry.resetTimestamp();
            put(type.getName(), cacheEntry);
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * The key is the entry's runtime class name, so get must be called with exactly that class to
     * find it.
     */
    public <ServiceData, Entry extends APICacheEntry<ServiceData>> Entry put(Entry cacheEntry) {
        if (cacheEntry == null) {
            throw new IllegalArgumentException("cacheEntry cannot be null");
        }
        return (Entry) put(cacheEntry.getClass().getName(), cacheEntry);
    }

    /**
     * Moves the timestamp timeSpan ms into the future: with timeSpan 60000 and validity 30000 the
     * entry stays up to date for 90000 ms. Returns false when no entry exists.
     */
    public <ServiceData, Entry extends APICacheEntry<ServiceData>> boolean setValiditySpan(Class<Entry> type, long timeSpan) {
        if(timeSpan < 0) {
            throw new IllegalArgumentException("invalid timeSpan value:" + timeSpan);
        }
        Entry cacheEntry = get(type);
        if(cacheEntry != null) {
            cacheEntry.setTimeStamp(System.currentTimeMillis() + timeSpan);
            put(type.getName(), cacheEntry);
            return true;
        }
        else {
            return false;
        }
    }
}
