// Stand-in for the Google Mobile Ads SDK: told the events of a native ad.
package com.google.android.gms.ads;

/**
 * Told the events of a native ad.
 */
public abstract class AdListener {

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }

    public void onAdClicked() {
    }

    public void onAdClosed() {
    }
}
