// Stand-in for the Google Mobile Ads SDK: the state of the SDK after initialize.
package com.google.android.gms.ads.initialization;

/**
 * The state of the SDK after initialize.
 */
public interface InitializationStatus {
}
