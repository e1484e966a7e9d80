package com.belnovan.volley;

import java.util.Collections;
import java.util.Map;

/**
 * An interface for a cache keyed by a String with a byte array as data.
 * 表示缓存的接口,用来存储请求的结果和状态等信息
 */
public interface Cache {
    /**
     * Retrieves an entry from the cache.
     *
     * @param key
     *            Cache key
     * @return An {@link Entry} or null in the event of a cache miss
     */
    public Entry get(String key);

    /**
     * <p>
     * 添加新的缓存实体
     * </p>
     *<p/>
     * Adds a cache entry to the cache.
     * 
     * @param key
     *            Cache key
     * @param entry
     *            Data to store and metadata for cache coherency, TTL, etc.
     */
    public void put(String key, Entry entry);

    /**
     * Performs any potentially long-running actions needed to initialize the
     * cache; will be called from a worker thread.
     * 执行初始化缓存工作
     */
    public void initialize();

    /**
     * Invalidates an entry in the cache.
     * 
     * @param key
     *            Cache key
     * @param fullExpire
     *            True to fully expire the entry, false to soft expire
     */
    public void invalidate(String key, boolean fullExpire);

    /**
     * 删除一个键为key的请求缓存
     * @param key
     */
    void remove(String key);

    /**
     * 清空整个缓存数据
     */
    void clear();

    /**
     * Data and metadata for an entry returned by the cache.
     * 表示缓存请求的实体类
     */
    public static class Entry {
        /**
         * The data returned from cache.
         */
        public byte[] data;

        /**
         * ETag for cache coherence.
         * 服务器资源标识
         */
        public String etag;

        /**
         * Date of this response as reported by the server.
         * 服务器响应时间
         */
        public long serverDate;

        /**
         * TTL for this record.
         * 响应过期时间
         */
        public long ttl;

        /**
         * Soft TTL for this record.
         * 软响应过期时间
         */
        public long softTtl;

        /**
         * Immutable response headers as received from server; must be non-null.
         * 服务端返回头
         */
        public Map<String, String> responseHeaders = Collections.emptyMap();

        /**
         * True if the entry is expired.
         * 判断缓存是否过期
         */
        public boolean isExpired() {
            // ttl is an absolute wall-clock time in milliseconds, not a duration. For example, ttl
            // = now + 60000 makes the entry expired one minute from now.
            return this.ttl < System.currentTimeMillis();
        }

        /**
         * True if a refresh is needed from the original data source.
         * 判断缓存是否需要刷新
         */
        public boolean refreshNeeded() {
            // softTtl is checked on its own, separately from ttl. An entry can need a refresh
            // while it is not yet expired, so stale data may still be served while a refresh runs.
            return this.softTtl < System.currentTimeMillis();
        }
    }

}
