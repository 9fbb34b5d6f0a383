/*
 * Admob module that routes each AdConfigItemBean by its format string ("2", "4" or "5") to an
 * adapter map keyed by ad unit id. initAd must run for a unit first: it creates or reuses the
 * adapter, inits it and stores it. After that, isLoaded, show and removeCallback look the adapter
 * up, and they return false or do nothing when it is absent. A format-"5" adapter can also be
 * shown as a floating view over the current activity through showGameNativeAd.
 * InterstitialNativeAdView.currentAdapter marks the one on screen. initSDK sets the child-directed
 * tag and then starts MobileAds.
 */
package com.jalnoren.plugin.admob;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.jalnoren.app.App;
import com.jalnoren.base.AppModule;
import com.jalnoren.base.constants.AppModuleName;
import com.jalnoren.bean.AdConfigItemBean;
import com.jalnoren.interfaces.IAdvertising;
import com.jalnoren.plugin.admob.adapter.InterstitialAdAdapter;
import com.jalnoren.plugin.admob.adapter.RewardedVideoAdAdapter;
import com.jalnoren.plugin.admob.adapter.UnifiedNativeAdAdapter;
import com.jalnoren.plugin.admob.view.InterstitialNativeAdView;
import com.jalnoren.utils.BBLogUtil;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.HashMap;
import java.util.Map;

/**
 * admob 组件
 */
public class PluginAdmob extends AppModule<IAdvertising> implements IAdvertising {
    // Map<AdUnitId,Adapter>
    private final Map<String, InterstitialAdAdapter> interstitialAdapters = new HashMap<>();
    /**
     * One map per format, so the same unit id can appear under two formats without colliding.
     */
    private final Map<String, RewardedVideoAdAdapter> rewardedAdapters = new HashMap<>();
    private final Map<String, UnifiedNativeAdAdapter> nativeAdapters = new HashMap<>();

    public PluginAdmob(Context context) {
        super(context);
    }

    @Override
    public boolean checkAd(AdConfigItemBean adConfig) {
        // Accepts only the three codes handled below. TextUtils.equals returns false for a null
        // format, so such a config is rejected.
        return TextUtils.equals(adConfig.getAdFormat(), "2") ||
                TextUtils.equals(adConfig.getAdFormat(), "4") ||
                TextUtils.equals(adConfig.getAdFormat(), "5");

    }

    @Override
    public String getModuleName() {
        return AppModuleName.AD_Admob;
    }

    @Override
    public boolean initAd(AdConfigItemBean adConfig, Callback callback) {
        // An unsupported format is reported to both callback methods with the format in the
        // message, and no adapter is created.
        if (!checkAd(adConfig)) {
            String fail = "无对应广告类型:" + adConfig.getAdFormat();
            callback.sendUmAdKey(adConfig, fail);
            callback.loadFailure(adConfig, fail);
            return false;
        }
        // Both the app id and the unit id must be non-empty; otherwise the else branch reports "ID
        // is empty" and returns false.
        if (!TextUtils.isEmpty(adConfig.getAdAppId())
                && !TextUtils.isEmpty(adConfig.getAdUnitId())) {

            callback.sendUmAdKey(adConfig, "正常");
            if (TextUtils.equals(adConfig.getAdFormat(), "2")) {
                //插屏广告
                InterstitialAdAdapter interstitialAdapter = interstitialAdapters.get(adConfig.getAdUnitId());
                // Calling initAd again for the same unit id reuses the stored adapter and calls
                // init on it again with the new callback, instead of replacing it.
                if (interstitialAdapter == null) {
                    interstitialAdapter = new InterstitialAdAdapter();
                }
                interstitialAdapter.init(adConfig, callback);
                // Stored after init so that later show and isLoaded calls find this adapter under
                // the unit id.
                interstitialAdapters.put(adConfig.getAdUnitId(), interstitialAdapter);
            } else if (TextUtils.equals(adConfig.getAdFormat(), "4")) {
                //激励视频广告
                RewardedVideoAdAdapter rewardedAdapter = rewardedAdapters.get(adConfig.getAdUnitId());
                if (rewardedAdapter == null) {
                    rewardedAdapter = new RewardedVideoAdAdapter();
                }
                rewardedAdapter.init(adConfig, callback);
                rewardedAdapters.put(adConfig.getAdUnitId(), rewardedAdapter);
            } else if (TextUtils.equals(adConfig.getAdFormat(), "5")) {
                UnifiedNativeAdAdapter nativeAdapter = nativeAdapters.get(adConfig.getAdUnitId());
                if (nativeAdapter == null) {
                    nativeAdapter = new UnifiedNativeAdAdapter();
                }
                nativeAdapter.init(adConfig, callback);
                nativeAdapters.put(adConfig.getAdUnitId(), nativeAdapter);
            } else {
                return false;
            }

            return true;
        } else {
            callback.loadFailure(adConfig, "ID is empty");
            callback.sendUmAdKey(adConfig, "key为空");
        }

        return false;
    }


    @Override
    public void initSDK() {
        super.initSDK();
        // Built from the current configuration via toBuilder, so other settings already in place
        // are kept and only the child-directed tag changes.
        RequestConfiguration configuration = MobileAds.getRequestConfiguration();
        RequestConfiguration.Builder builder = configuration.toBuilder();
        builder.setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE);
        RequestConfiguration requestConfiguration = builder.build();
        // Set before MobileAds.initialize, so the tag is in place when the SDK starts.
        MobileAds.setRequestConfiguration(requestConfiguration);

        // Initialized with the application object from App.get(). The completion callback only
        // logs, and nothing in this class waits for it.
        MobileAds.initialize(App.get(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                BBLogUtil.ad("Admob initialize onInitializationComplete");
            }
        });
    }

    @Override
    public boolean isLoaded(AdConfigItemBean adConfig) {
        // Returns false both for an unknown format and for a unit that never went through initAd.
        if (TextUtils.equals(adConfig.getAdFormat(), "2")) {
            //插屏广告
            InterstitialAdAdapter interstitialAdapter = interstitialAdapters.get(adConfig.getAdUnitId());
            if (interstitialAdapter != null) {
                return interstitialAdapter.isLoaded();
            }
        } else if (TextUtils.equals(adConfig.getAdFormat(), "4")) {
            //激励视频广告
            RewardedVideoAdAdapter rewardedAdapter = rewardedAdapters.get(adConfig.getAdUnitId());
            if (rewardedAdapter != null) {
                return rewardedAdapter.isLoaded();
            }
        } else if (TextUtils.equals(adConfig.getAdFormat(), "5")) {
            UnifiedNativeAdAdapter nativeAdapter = nativeAdapters.get(adConfig.getAdUnitId());
            if (nativeAdapter != null) {
                return nativeAdapter.isLoaded();
            }
        }

        return false;
    }

    @Override
    public void removeCallback(AdConfigItemBean adConfig, Callback callback) {
        // Does nothing when no adapter was registered for this unit.
        if (TextUtils.equals(adConfig.getAdFormat(), "2")) {
            //插屏广告
            InterstitialAdAdapter interstitialAdapter = interstitialAdapters.get(adConfig.getAdUnitId());
            if (interstitialAdapter != null) {
                interstitialAdapter.removeCallback(adConfig, callback);
            }
        } else if (TextUtils.equals(adConfig.getAdFormat(), "4")) {
            //激励视频广告
            RewardedVideoAdAdapter rewardedAdapter = rewardedAdapters.get(adConfig.getAdUnitId());
            if (rewardedAdapter != null) {
                rewardedAdapter.removeCallback(adConfig, callback);
            }
        } else if (TextUtils.equals(adConfig.getAdFormat(), "5")) {
            UnifiedNativeAdAdapter nativeAdapter = nativeAdapters.get(adConfig.getAdUnitId());
            if (nativeAdapter != null) {
                nativeAdapter.removeCallback(adConfig, callback);
            }
        }
    }

    @Override
    public void removeGameNativeAd() {
        // 通知当前显示的原生广告关闭
        UnifiedNativeAdAdapter unifiedNativeAdAdapter = InterstitialNativeAdView.currentAdapter;
        if (unifiedNativeAdAdapter != null) {
            AdListener adListener = unifiedNativeAdAdapter.getAdListener();
            if (adListener != null) {
                // Calls onAdClosed on the adapter's listener directly, so its close handling runs
                // as if the ad had been closed. Nothing happens when no ad is showing or the
                // listener is null.
                adListener.onAdClosed();
            }
        }


    }

    @Override
    public boolean show(AdConfigItemBean adConfig, Callback callback) {
        // adConfig is used only to find the adapter; the adapter's show gets just the callback.
        if (TextUtils.equals(adConfig.getAdFormat(), "2")) {
            //插屏广告
            InterstitialAdAdapter interstitialAdapter = interstitialAdapters.get(adConfig.getAdUnitId());
            if (interstitialAdapter != null) {
                return interstitialAdapter.show(callback);
            }
        } else if (TextUtils.equals(adConfig.getAdFormat(), "4")) {
            //激励视频广告
            RewardedVideoAdAdapter rewardedAdapter = rewardedAdapters.get(adConfig.getAdUnitId());
            if (rewardedAdapter != null) {
                return rewardedAdapter.show(callback);
            }
        } else if (TextUtils.equals(adConfig.getAdFormat(), "5")) {
            UnifiedNativeAdAdapter nativeAdapter = nativeAdapters.get(adConfig.getAdUnitId());
            if (nativeAdapter != null) {
                return nativeAdapter.show(callback);
            }
        }

        return false;
    }

    @Override
    public boolean showGameNativeAd(AdConfigItemBean adConfig, int xLocation, int yLocation, int width, int height, Callback callback) {
        // Only one floating native ad at a time: while one is showing, this returns false and
        // leaves the callback untouched.
        if (InterstitialNativeAdView.currentAdapter != null) {
            return false;
        }

        if (TextUtils.equals(adConfig.getAdFormat(), "5")) {
            UnifiedNativeAdAdapter nativeAdapter = nativeAdapters.get(adConfig.getAdUnitId());
            Activity curAct = App.get().getCurAct();
            // Needs both a native adapter from an earlier initAd and a current activity; if either
            // is missing, or the format is not "5", it returns false.
            if (nativeAdapter != null && curAct != null) {
                // The callback is bound to the adapter before the view is built around it.
                nativeAdapter.setCallback(callback);
                InterstitialNativeAdView interstitialNativeAdView = new InterstitialNativeAdView(curAct, xLocation, yLocation, width, height, nativeAdapter);
                // The decor view is the window's root, so the ad view sits above the activity
                // content. The location and size are passed to the view's constructor.
                ViewGroup rootView = (ViewGroup) curAct.getWindow().getDecorView();
                //添加到当前界面
                rootView.addView(interstitialNativeAdView);

                // Returns true once the view is attached; it does not wait for anything beyond
                // that.
                return true;
            }
        }
        return false;
    }

    @Override
    public String desc() {
        return "Admob广告组件";
    }

    @Override
    protected IAdvertising getModuleImpl() {
        // The module is its own IAdvertising implementation.
        return this;
    }

}
