/*
 * Implemented by data that can build its own ApiDataCache entry.
 */
package com.evnorix.mobilcz.cache;

public interface Cacheable<ServiceData> {
    ApiDataCache.APICacheEntry<ServiceData> createCacheEntry();
}
