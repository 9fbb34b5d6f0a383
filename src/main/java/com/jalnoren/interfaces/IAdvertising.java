/*
 * Ad calls a module offers the game, each keyed by an ad config, with the ad's events coming back
 * through Callback.
 */
package com.jalnoren.interfaces;

import com.jalnoren.bean.AdConfigItemBean;

/**
 * The ad calls of an ad module.
 */
public interface IAdvertising {

    boolean checkAd(AdConfigItemBean adConfig);

    boolean initAd(AdConfigItemBean adConfig, Callback callback);

    boolean isLoaded(AdConfigItemBean adConfig);

    void removeCallback(AdConfigItemBean adConfig, Callback callback);

    void removeGameNativeAd();

    boolean show(AdConfigItemBean adConfig, Callback callback);

    boolean showGameNativeAd(AdConfigItemBean adConfig, int xLocation, int yLocation, int width, int height, Callback callback);

    /**
     * The events of one ad.
     */
    interface Callback {

        void sendUmAdKey(AdConfigItemBean adConfig, String key);

        /**
         * The Admob adapters report loaded or loadFailure after each load. Once an ad is shown
         * they report shown, clicked and closed, and rewarded as well for rewarded ads.
         */
        void loadFailure(AdConfigItemBean adConfig, String msg);

        void loaded(AdConfigItemBean adConfig);

        void shown(AdConfigItemBean adConfig);

        void clicked(AdConfigItemBean adConfig);

        void closed(AdConfigItemBean adConfig);

        void rewarded(AdConfigItemBean adConfig);
    }
}
