/*
 * Two-level key-value cache: a HashMap in memory in front of PlainStorage, which holds each entry
 * as Gson JSON. Every method is synchronized on the instance. put writes both levels, get tries
 * memory before storage, and clear empties both.
 */
package com.evnorix.mobilcz.cache;

import storage.PlainStorage;

import app.ui.util.JsonConfig;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class DataCache {

    public static class CacheEntry {
    }
    private PlainStorage storage;
    private Map<String, Object> memCache;

    public DataCache(PlainStorage preferenceStore) {
        this.storage = preferenceStore;
        this.memCache = new HashMap<>();
    }

    public synchronized void clear() {
        storage.clear();
        memCache.clear();
    }

    /**
     * Determins if cache entry exists.
     * @param key
     * @return do exist or nor
     */
    public synchronized boolean contains(String key) {
        if (key == null) {
            throw new IllegalArgumentException("key cannot be null");
        }

        // A key remembered as missing, stored as null in memCache, counts only if storage holds
        // it.
        return memCache.get(key) != null || storage.contains(key);
    }

    public synchronized CacheEntry get(String key,
                                     Type cacheClass) {
        if (key == null) {
            throw new IllegalArgumentException("key cannot be null");
        }
        if (cacheClass == null) {
            throw new IllegalArgumentException("type cannot be null");
        }
        // The check uses containsKey, not get, so a key remembered as missing returns null without
        // reading storage again.
        if (memCache.containsKey(key)) {
            return (CacheEntry) memCache.get(key);
        }
        String json = storage.getString(key, null);
        if (json == null) {
            memCache.put(key, null);
            return null;
        } else {
            // A decoded entry is not added to memCache, so each such call parses the JSON again
            // and returns a new object.
            return (CacheEntry) JsonConfig.gson.fromJson(json, cacheClass);
        }
    }

    public synchronized CacheEntry put(String key, CacheEntry cacheEntry) {
        if (key == null) {
            throw new IllegalArgumentException("key cannot be null");
        }
        if (cacheEntry == null) {
            throw new IllegalArgumentException("cacheEntry cannot be null");
        }
        memCache.put(key, cacheEntry);
        String json = JsonConfig.gson.toJson(cacheEntry);
        storage.set(key, json);
        return cacheEntry;
    }
}
