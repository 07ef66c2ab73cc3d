package com.applovin.adview;

import android.content.Context;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;

import java.util.HashMap;

import stubs.AdLoader;

/**
 * Stand-in for the AppLovin SDK's rewarded ad (ad services are not rebuilt): preload loads one
 * video through AdLoader, and show() plays it at once, with no screen, as a verified reward.
 */
public class AppLovinIncentivizedInterstitial {
    /** The code that AppLovin reports when no network can be reached. */
    private static final int NO_NETWORK = -103;

    private final Context context;
    private final AdLoader loader;
    private final AppLovinAd ad = new AppLovinAd();

    private AppLovinIncentivizedInterstitial(Context context) {
        this.context = context;
        loader = AdLoader.of(context, "incentivized");
    }

    public static AppLovinIncentivizedInterstitial create(Context context) {
        return new AppLovinIncentivizedInterstitial(context);
    }

    public void preload(final AppLovinAdLoadListener listener) {
        loader.load(context, new Runnable() {
            @Override
            public void run() {
                listener.adReceived(ad);
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.failedToReceiveAd(NO_NETWORK);
            }
        });
    }

    public boolean isAdReadyToDisplay() {
        return loader.isLoaded();
    }

    /** The last three listeners (video playback, display, click) are not reported to. */
    public void show(Context context, AppLovinAdRewardListener reward_listener, Object playback_listener,
                     Object display_listener, Object click_listener) {
        if (loader.use() && reward_listener != null) {
            reward_listener.userRewardVerified(ad, new HashMap<String, String>());
        }
    }
}
