package com.jalnoren.plugin.admob.view;

import android.app.Activity;
import android.graphics.Color;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnoren.plugin.admob.adapter.UnifiedNativeAdAdapter;
import com.google.android.gms.ads.nativead.NativeAd;

/**
 * A native ad at a given place and size over the activity: the ad's text and a close control.
 */
public class InterstitialNativeAdView extends LinearLayout {

    /**
     * The adapter whose ad is on screen, or null.
     */
    public static UnifiedNativeAdAdapter currentAdapter;

    public InterstitialNativeAdView(Activity activity, int x, int y, int width, int height, UnifiedNativeAdAdapter adapter) {
        super(activity);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        // FrameLayout params because the decor view is a FrameLayout. x and y become the left and
        // top margins.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.leftMargin = x;
        params.topMargin = y;
        setLayoutParams(params);

        TextView close = new TextView(activity);
        close.setText("关闭");
        // Runs the adapter's onAdClosed, which removes this view, frees the slot and reports
        // closed.
        close.setOnClickListener(v -> adapter.getAdListener().onAdClosed());
        addView(close);

        TextView text = new TextView(activity);
        NativeAd nativeAd = adapter.getNativeAd();
        // Without a loaded ad the text stays empty.
        if (nativeAd != null) {
            text.setText(nativeAd.getHeadline() + "\n" + nativeAd.getBody());
        }
        addView(text);

        // Building the view takes the single slot and tells the adapter which view to remove.
        currentAdapter = adapter;
        adapter.setAdView(this);
    }
}
