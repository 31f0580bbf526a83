// Stand-in for OkGo 2.x com.lzy.okgo.cache.CacheManager: the response cache, kept in memory.
package com.lzy.okgo.cache;

import java.util.LinkedHashMap;
import java.util.Map;

public class CacheManager {

    private static final int MAX_ENTRIES = 256;

    /** One stored response body. */
    public static class CacheEntity {
        public final byte[] body;
        public final String contentType;
        public final long savedAt;

        CacheEntity(byte[] body, String contentType, long savedAt) {
            this.body = body;
            this.contentType = contentType;
            this.savedAt = savedAt;
        }
    }

    private final Map<String, CacheEntity> entries = new LinkedHashMap<String, CacheEntity>(16, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, CacheEntity> eldest) {
            return size() > MAX_ENTRIES;
        }
    };

    /** The entry under key, or null when there is none or it is older than cacheTime ms (-1: never expires). */
    public synchronized CacheEntity get(String key, long cacheTime) {
        CacheEntity entity = entries.get(key);
        if (entity != null && cacheTime >= 0 && System.currentTimeMillis() - entity.savedAt > cacheTime) {
            entries.remove(key);
            return null;
        }
        return entity;
    }

    public synchronized void put(String key, byte[] body, String contentType) {
        entries.put(key, new CacheEntity(body, contentType, System.currentTimeMillis()));
    }

    public synchronized void clear() {
        entries.clear();
    }
}
