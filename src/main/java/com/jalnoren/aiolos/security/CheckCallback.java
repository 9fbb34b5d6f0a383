package com.jalnoren.aiolos.security;

/**
 * Result of a package check.
 */
public interface CheckCallback {

    /**
     * PackageChecker.check calls this on the calling thread, before check returns.
     */
    void onResult(boolean installed);
}
