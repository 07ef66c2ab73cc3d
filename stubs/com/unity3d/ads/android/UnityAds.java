package com.unity3d.ads.android;

import android.app.Activity;

import stubs.AdLoader;

/**
 * Stand-in for the Unity Ads SDK (ad services are not rebuilt): init fetches one rewarded video
 * through AdLoader, and show() plays it at once, with no screen, as a completed view.
 */
public class UnityAds {
    private static IUnityAdsListener listener;
    private static Activity activity;
    private static String zone;

    public static void init(Activity activity, String game_id, IUnityAdsListener listener) {
        UnityAds.activity = activity;
        if (listener != null) UnityAds.listener = listener;
        fetch();
    }

    private static void fetch() {
        loader().load(activity, new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onFetchCompleted();
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onFetchFailed();
            }
        });
    }

    private static AdLoader loader() {
        return AdLoader.of(activity, "video");
    }

    public static void setListener(IUnityAdsListener listener) {
        UnityAds.listener = listener;
    }

    public static void changeActivity(Activity activity) {
        UnityAds.activity = activity;
    }

    /** Every video here is a test one already. */
    public static void setTestMode(boolean test_mode) {
    }

    public static boolean canShowAds() {
        return loader().isLoaded();
    }

    public static void setZone(String zone) {
        UnityAds.zone = zone;
    }

    /** Asks for the next video when none is loaded. */
    public static boolean canShow() {
        fetch();
        return loader().isLoaded();
    }

    public static boolean show() {
        if (!loader().use()) return false;
        listener.onShow();
        listener.onVideoStarted();
        listener.onVideoCompleted(zone, false);
        listener.onHide();
        return true;
    }
}
