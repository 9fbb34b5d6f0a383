/*
 * Loads an Admob interstitial through BaseAdAdapter.init and shows it once on the resumed
 * activity, reporting its full-screen events to the callback given to show.
 */
package com.jalnoren.plugin.admob.adapter;

import android.app.Activity;
import android.content.Context;

import com.jalnoren.interfaces.IAdvertising;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Admob interstitial ad of one unit id.
 */
public class InterstitialAdAdapter extends BaseAdAdapter<InterstitialAd> {

    @Override
    protected void load(Context context, String adUnitId, AdRequest adRequest) {
        // The load is asynchronous: loaded or failed runs later and stores or clears the ad, so
        // isLoaded stays false until then.
        InterstitialAd.load(context, adUnitId, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                loaded(interstitialAd);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                failed(loadAdError);
            }
        });
    }

    @Override
    public boolean show(IAdvertising.Callback callback) {
        Activity activity = showActivity(callback);
        if (activity == null) {
            return false;
        }
        // The callback is attached before show so the showed event reaches it.
        ad.setFullScreenContentCallback(fullScreenCallback());
        ad.show(activity);
        // An ad is shown once.
        ad = null;
        return true;
    }
}
