package com.jalnoren.plugin.admob.adapter;

import android.app.Activity;
import android.content.Context;

import com.jalnoren.app.App;
import com.jalnoren.bean.AdConfigItemBean;
import com.jalnoren.interfaces.IAdvertising;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

import java.util.function.Consumer;

/**
 * What the Admob ad adapters share: the ad config, the callback that gets the events and the loaded ad.
 */
public abstract class BaseAdAdapter<T> {

    protected AdConfigItemBean adConfig;
    protected IAdvertising.Callback callback;
    /**
     * The loaded ad; null before a load completes, after a failure and after a new init.
     */
    protected T ad;

    /**
     * Loads an ad for the config's unit id; the callback gets loaded or loadFailure.
     */
    public void init(AdConfigItemBean adConfig, IAdvertising.Callback callback) {
        this.adConfig = adConfig;
        this.callback = callback;
        // Cleared first so isLoaded is false while the new load runs. A late result of an earlier
        // load still lands here.
        ad = null;
        // Loads against the Application context, so no activity is needed to load.
        load(App.get(), adConfig.getAdUnitId(), new AdRequest.Builder().build());
    }

    protected abstract void load(Context context, String adUnitId, AdRequest adRequest);

    /**
     * Shows the loaded ad; false when nothing is loaded.
     */
    public abstract boolean show(IAdvertising.Callback callback);

    /**
     * The activity in front to show the loaded ad on, taking the callback for its events; null when
     * nothing is loaded or no activity is in front.
     */
    protected Activity showActivity(IAdvertising.Callback callback) {
        Activity activity = App.get().getCurAct();
        if (ad == null || activity == null) {
            return null;
        }
        // Taking the callback here means events after the show go to the caller of show, not of
        // init.
        this.callback = callback;
        return activity;
    }

    public boolean isLoaded() {
        return ad != null;
    }

    public void removeCallback(AdConfigItemBean adConfig, IAdvertising.Callback callback) {
        // Compared by identity; any other callback leaves the current one in place.
        if (this.callback == callback) {
            this.callback = null;
        }
    }

    protected void loaded(T ad) {
        this.ad = ad;
        report(c -> c.loaded(adConfig));
    }

    protected void failed(LoadAdError error) {
        ad = null;
        // loadFailure gets the error's message.
        report(c -> c.loadFailure(adConfig, error.getMessage()));
    }

    /**
     * Events are dropped while no callback is set.
     */
    protected void report(Consumer<IAdvertising.Callback> event) {
        if (callback != null) {
            event.accept(callback);
        }
    }

    /**
     * Reports a full-screen ad's events to the callback.
     */
    protected FullScreenContentCallback fullScreenCallback() {
        return new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                report(c -> c.shown(adConfig));
            }

            @Override
            public void onAdClicked() {
                report(c -> c.clicked(adConfig));
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                report(c -> c.closed(adConfig));
            }
        };
    }
}
