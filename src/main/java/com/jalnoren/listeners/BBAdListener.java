package com.jalnoren.listeners;

/**
 * Listener of a banner ad.
 */
public interface BBAdListener {
}
