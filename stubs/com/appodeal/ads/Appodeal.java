package com.appodeal.ads;

import android.app.Activity;

import stubs.AdLoader;

/**
 * Stand-in for the Appodeal SDK (ad services are not rebuilt): initialize loads one rewarded video
 * through AdLoader, and show() plays it at once, with no screen, as a finished view.
 */
public class Appodeal {
    private static final int REWARD_AMOUNT = 1;
    private static final String REWARD_NAME = "coin";

    private static RewardedVideoCallbacks callbacks;
    private static Activity activity;

    public static void initialize(Activity activity, String app_key, int ad_types) {
        Appodeal.activity = activity;
        load();
    }

    private static void load() {
        loader().load(activity, new Runnable() {
            @Override
            public void run() {
                if (callbacks != null) callbacks.onRewardedVideoLoaded();
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (callbacks != null) callbacks.onRewardedVideoFailedToLoad();
            }
        });
    }

    private static AdLoader loader() {
        return AdLoader.of(activity, "rewarded_video");
    }

    public static void setRewardedVideoCallbacks(RewardedVideoCallbacks callbacks) {
        Appodeal.callbacks = callbacks;
    }

    /** Asks for the next video when none is loaded. */
    public static boolean isLoaded(int ad_types) {
        load();
        return loader().isLoaded();
    }

    public static boolean show(Activity activity, int ad_types) {
        if (!loader().use()) return false;
        callbacks.onRewardedVideoShown();
        callbacks.onRewardedVideoFinished(REWARD_AMOUNT, REWARD_NAME);
        callbacks.onRewardedVideoClosed(true);
        return true;
    }
}
