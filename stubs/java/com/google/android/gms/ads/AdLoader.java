// Stand-in for the Google Mobile Ads SDK: loads native ads for one ad unit.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.nativead.NativeAd;

/**
 * Loads native ads for one ad unit; the result comes on the main thread.
 */
public class AdLoader {

    private final String adUnitId;
    private final NativeAd.OnNativeAdLoadedListener nativeAdListener;
    private final AdListener adListener;

    private AdLoader(Builder builder) {
        adUnitId = builder.adUnitId;
        nativeAdListener = builder.nativeAdListener;
        adListener = builder.adListener;
    }

    public void loadAd(AdRequest adRequest) {
        new Handler(Looper.getMainLooper()).post(() -> {
            // Unlike the SDK, which fetches a real ad, this stub ignores the request: an id
            // without '/' fails, others get a fixed ad with the id as body.
            if (adUnitId.indexOf('/') < 0) {
                adListener.onAdFailedToLoad(new LoadAdError("Invalid ad unit id: " + adUnitId));
            } else {
                nativeAdListener.onNativeAdLoaded(new NativeAd("Test ad", adUnitId));
            }
        });
    }

    /**
     * Builds an AdLoader.
     */
    public static class Builder {

        private final String adUnitId;
        private NativeAd.OnNativeAdLoadedListener nativeAdListener;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            nativeAdListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
