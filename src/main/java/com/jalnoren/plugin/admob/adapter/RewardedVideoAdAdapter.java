/*
 * Loads an Admob rewarded ad through BaseAdAdapter.init and shows it once on the resumed activity.
 * Besides the full-screen events, an earned reward is reported as rewarded.
 */
package com.jalnoren.plugin.admob.adapter;

import android.app.Activity;
import android.content.Context;

import com.jalnoren.interfaces.IAdvertising;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

/**
 * Admob rewarded video ad of one unit id.
 */
public class RewardedVideoAdAdapter extends BaseAdAdapter<RewardedAd> {

    @Override
    protected void load(Context context, String adUnitId, AdRequest adRequest) {
        // Loading is asynchronous, so show returns false until onAdLoaded stores the ad through
        // loaded.
        RewardedAd.load(context, adUnitId, adRequest, new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedAd rewardedAd) {
                loaded(rewardedAd);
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
        ad.setFullScreenContentCallback(fullScreenCallback());
        // The reward listener fires when the user earns the reward, apart from closed. It reports
        // to whatever callback is held then, so a removeCallback before that drops the event.
        ad.show(activity, rewardItem -> report(c -> c.rewarded(adConfig)));
        // An ad is shown once.
        ad = null;
        return true;
    }
}
