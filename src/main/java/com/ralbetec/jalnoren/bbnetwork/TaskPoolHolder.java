/*
 * Holds the single NetWorkTaskPool, created the first time this class loads.
 */
package com.ralbetec.jalnoren.bbnetwork;

class TaskPoolHolder {
    final static NetWorkTaskPool taskPool = new NetWorkTaskPool();

    private TaskPoolHolder() {
    }
}
