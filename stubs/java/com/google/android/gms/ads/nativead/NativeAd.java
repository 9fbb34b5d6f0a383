// Stand-in for the Google Mobile Ads SDK: a loaded native ad's assets.
package com.google.android.gms.ads.nativead;

/**
 * A loaded native ad's assets.
 */
public class NativeAd {

    private final String headline;
    private final String body;

    /**
     * Stub is constructible; the SDK's NativeAd is abstract.
     */
    public NativeAd(String headline, String body) {
        this.headline = headline;
        this.body = body;
    }

    public String getHeadline() {
        return headline;
    }

    public String getBody() {
        return body;
    }

    /**
     * Told when a native ad has loaded.
     */
    public interface OnNativeAdLoadedListener {

        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
