/*
 * Loads an Admob native ad and shows it full screen by adding an InterstitialNativeAdView to the
 * current activity's decor view. InterstitialNativeAdView.currentAdapter marks that a native ad is
 * on screen: the view sets it, and sets itself as adView, when built. onAdClosed, which the view's
 * close control calls, removes the view and clears the marker. Only one native ad can be on screen
 * at a time across all adapters.
 */
package com.jalnoren.plugin.admob.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.jalnoren.interfaces.IAdvertising;
import com.jalnoren.plugin.admob.view.InterstitialNativeAdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;

/**
 * Admob native ad of one unit id, shown in an InterstitialNativeAdView.
 */
public class UnifiedNativeAdAdapter extends BaseAdAdapter<NativeAd> {

    private View adView;

    /**
     * The loader and the view's close control share this listener, so both kinds of close run the
     * same clean-up.
     */
    private final AdListener adListener = new AdListener() {
        @Override
        public void onAdFailedToLoad(LoadAdError loadAdError) {
            failed(loadAdError);
        }

        @Override
        public void onAdClicked() {
            report(c -> c.clicked(adConfig));
        }

        @Override
        public void onAdClosed() {
            if (adView != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
                adView = null;
            }
            InterstitialNativeAdView.currentAdapter = null;
            report(c -> c.closed(adConfig));
        }
    };

    @Override
    protected void load(Context context, String adUnitId, AdRequest adRequest) {
        // forNativeAd stores the loaded ad through loaded, while load failures arrive through
        // adListener.
        new AdLoader.Builder(context, adUnitId)
                .forNativeAd(this::loaded)
                .withAdListener(adListener)
                .build()
                .loadAd(adRequest);
    }

    /**
     * Shows the ad over the whole current activity.
     */
    @Override
    public boolean show(IAdvertising.Callback callback) {
        // Refuses while any adapter's native ad, including this one's, is still on screen.
        if (InterstitialNativeAdView.currentAdapter != null) {
            return false;
        }
        Activity activity = showActivity(callback);
        if (activity == null) {
            return false;
        }
        // The decor view is the window's root, so the MATCH_PARENT view covers the whole activity.
        ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView();
        rootView.addView(new InterstitialNativeAdView(activity, 0, 0,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, this));
        report(c -> c.shown(adConfig));
        return true;
    }

    public void setCallback(IAdvertising.Callback callback) {
        this.callback = callback;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public NativeAd getNativeAd() {
        return ad;
    }

    /**
     * The view now showing this ad, taken off the screen when the ad closes.
     */
    public void setAdView(View adView) {
        this.adView = adView;
    }
}
