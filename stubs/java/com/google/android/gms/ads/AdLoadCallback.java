// Stand-in for the Google Mobile Ads SDK: told the result of a full-screen ad's load.
package com.google.android.gms.ads;

/**
 * Told the result of a full-screen ad's load.
 */
public abstract class AdLoadCallback<AdT> {

    public void onAdLoaded(AdT ad) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
