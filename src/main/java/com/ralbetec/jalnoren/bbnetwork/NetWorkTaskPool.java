/*
 * Keeps INetwork objects keyed by instance name in a concurrent map, shared through the single
 * instance held by TaskPoolHolder.
 */
package com.ralbetec.jalnoren.bbnetwork;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class NetWorkTaskPool {

    private Map<String, INetwork> pool = new ConcurrentHashMap<>();

    public static NetWorkTaskPool getInstance() {
        return TaskPoolHolder.taskPool;
    }

    public void add(String key, INetwork network) {
        if (pool == null) {
            pool = new ConcurrentHashMap<>();
        }
        pool.put(key, network);
    }

    public INetwork get(String key) {
        // A missing key and an empty pool both give null, which callers treat as "create a new
        // instance".
        if (pool == null || pool.isEmpty()) {
            return null;
        }
        return pool.get(key);
    }
}
