package com.ralbetec.jalnoren.network.cache.converter;

/**
 * Converter for the disk cache, kept by BBNetwork as set.
 */
public interface IDiskConverter {
}
