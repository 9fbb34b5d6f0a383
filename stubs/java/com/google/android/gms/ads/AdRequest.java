// Stand-in for the Google Mobile Ads SDK: one ad request.
package com.google.android.gms.ads;

/**
 * One ad request.
 */
public class AdRequest {

    private AdRequest() {
    }

    /**
     * Builds an AdRequest.
     */
    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
