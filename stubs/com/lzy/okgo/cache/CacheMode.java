// Stand-in for OkGo 2.x com.lzy.okgo.cache.CacheMode: how a request uses the response cache.
package com.lzy.okgo.cache;

public enum CacheMode {
    /** Network only; nothing is stored. */
    NO_CACHE,
    /** Network only (the backend sends no HTTP cache headers to follow). */
    DEFAULT,
    /** Network first; when it fails the stored response is delivered through onCacheSuccess. */
    REQUEST_FAILED_READ_CACHE,
    /** The stored response if there is one (no request), else the network. */
    IF_NONE_CACHE_REQUEST,
    /** The stored response first (if any), then the network. */
    FIRST_CACHE_THEN_REQUEST
}
