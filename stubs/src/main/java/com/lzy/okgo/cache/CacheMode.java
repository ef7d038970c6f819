// Stand-in for OkGo 3 (not served on Maven Central): cache policies of a request.
package com.lzy.okgo.cache;

/**
 * Two of OkGo's modes; it also has DEFAULT, REQUEST_FAILED_READ_CACHE and
 * FIRST_CACHE_THEN_REQUEST.
 */
public enum CacheMode {
    /** always ask the server */
    NO_CACHE,
    /** answer from a fresh cached response if there is one, else ask the server */
    IF_NONE_CACHE_REQUEST
}
