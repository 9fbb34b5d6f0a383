package com.ralbetec.jalnoren.network.cache.model;

/**
 * Cache mode, kept by BBNetwork as set.
 */
public enum CacheMode {
}
