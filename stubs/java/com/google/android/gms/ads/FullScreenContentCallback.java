// Stand-in for the Google Mobile Ads SDK: told the events of a shown full-screen ad.
package com.google.android.gms.ads;

/**
 * Told the events of a shown full-screen ad.
 */
public abstract class FullScreenContentCallback {

    public void onAdShowedFullScreenContent() {
    }

    public void onAdClicked() {
    }

    public void onAdDismissedFullScreenContent() {
    }
}
