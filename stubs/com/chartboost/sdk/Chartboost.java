package com.chartboost.sdk;

import android.app.Activity;

import com.chartboost.sdk.Model.CBError;

import stubs.AdLoader;

/**
 * Stand-in for the Chartboost SDK (ad services are not rebuilt): cacheRewardedVideo loads one
 * video per location through AdLoader, and showRewardedVideo plays it at once, with no screen, as
 * a completed view.
 */
public class Chartboost {
    private static final int REWARD = 1;

    private static ChartboostDelegate delegate;
    private static Activity activity;

    public static void startWithAppId(Activity activity, String app_id, String app_signature) {
        Chartboost.activity = activity;
    }

    public static void setDelegate(ChartboostDelegate delegate) {
        Chartboost.delegate = delegate;
    }

    private static AdLoader loader(String location) {
        return AdLoader.of(activity, location);
    }

    public static boolean hasRewardedVideo(String location) {
        return loader(location).isLoaded();
    }

    public static void cacheRewardedVideo(final String location) {
        loader(location).load(activity, new Runnable() {
            @Override
            public void run() {
                delegate.didCacheRewardedVideo(location);
            }
        }, new Runnable() {
            @Override
            public void run() {
                delegate.didFailToLoadRewardedVideo(location, CBError.CBImpressionError.INTERNET_UNAVAILABLE);
            }
        });
    }

    public static void showRewardedVideo(String location) {
        if (!loader(location).use()) return;
        delegate.didDisplayRewardedVideo(location);
        delegate.didCompleteRewardedVideo(location, REWARD);
        delegate.didCloseRewardedVideo(location);
        delegate.didDismissRewardedVideo(location);
    }

    /** False: no Chartboost screen is ever open here to take the press. */
    public static boolean onBackPressed() {
        return false;
    }

    public static void onCreate(Activity activity) {
        Chartboost.activity = activity;
    }

    public static void onStart(Activity activity) {}
    public static void onResume(Activity activity) {}
    public static void onPause(Activity activity) {}
    public static void onStop(Activity activity) {}
    public static void onDestroy(Activity activity) {}
}
