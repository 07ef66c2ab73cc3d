/*
 * Adapts Chartboost rewarded video to AdsManager, always at the "Default" location. init starts
 * the SDK with the app id and signature, installs the delegate and forwards onCreate; resume,
 * pause, start, stop, destroy and the back press are forwarded too. isReady returns true when a
 * video is cached, otherwise asks the SDK to cache one and starts the readiness timer. Completing
 * a video marks the user for a reward; the other delegate callbacks only log.
 */
package com.dorvino.base.ads;

import android.app.Activity;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.dorvino.base.R;
import com.dorvino.base.utils.Utils;

public class ChartboostAdNetwork extends CommonAdNetwork {
    public ChartboostAdNetwork(Activity context, AdsManager.AdInteraction interaction) {
        super(context, interaction);
    }

    @Override
    public String getName() {
        return context.getString(R.string.chartboost_name);
    }

    @Override
    public boolean isReady() {
        // Checking, caching and showing all use "Default", so this check sees what
        // cacheRewardedVideo below stores.
        if (Chartboost.hasRewardedVideo("Default")) {
            return true;
        }
        Chartboost.cacheRewardedVideo("Default");
        startReadinessTimer();
        return false;
    }

    @Override
    public void init() {
        Chartboost.startWithAppId(context, context.getString(R.string.chartboost_app_id), context.getString(R.string.chartboost_app_signature));
        // The delegate is set before onCreate is forwarded; listener is already built, as field
        // initialisers run during construction.
        Chartboost.setDelegate(listener);
        Chartboost.onCreate(context);
    }

    @Override
    public void show() {
        super.show();
        Chartboost.showRewardedVideo("Default");
    }

    @Override
    public boolean hasMoreAds() {
        // Always true, so this network is never skipped in rotation.
        return true;
    }

    @Override
    protected void notifyOnResume() {
        Chartboost.onResume(context);
    }

    @Override
    protected void notifyOnPause() {
        Chartboost.onPause(context);
    }

    @Override
    protected void notifyOnStart() {
        Chartboost.onStart(context);
    }

    @Override
    protected void notifyOnStop() {
        Chartboost.onStop(context);
    }

    @Override
    protected void notifyOnDestroy() {
        Chartboost.onDestroy(context);
    }

    @Override
    protected boolean notifyOnBackPressed() {
        // The result flows through AdsManager to AdsActivity, which skips its default back
        // handling when this is true.
        return Chartboost.onBackPressed();
    }

    /**
     * Each override calls the superclass first, then logs; didCacheRewardedVideo does nothing.
     */
    ChartboostDelegate listener = new ChartboostDelegate() {

        @Override
        public void didCacheRewardedVideo(String location) {
        }

        @Override
        public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
            super.didFailToLoadRewardedVideo(location, error);
            Utils.dlog("didFailToLoadRewardedVideo: " + location.toString() + "[" + error.toString() + "]");
        }

        @Override
        public void didDismissRewardedVideo(String location) {
            super.didDismissRewardedVideo(location);
            Utils.dlog("didDismissRewardedVideo: " + location.toString());
        }

        @Override
        public void didCloseRewardedVideo(String location) {
            super.didCloseRewardedVideo(location);
            Utils.dlog("didCloseRewardedVideo: " + location.toString());
        }

        @Override
        public void didClickRewardedVideo(String location) {
            super.didClickRewardedVideo(location);
            Utils.dlog("didClickRewardedVideo: " + location.toString());
        }

        @Override
        public void didCompleteRewardedVideo(String location, int reward) {
            super.didCompleteRewardedVideo(location, reward);

            // Only the completion matters; the reward amount passed in is not used.
            rewardNextTime();
        }

        @Override
        public void didDisplayRewardedVideo(String location) {
            super.didDisplayRewardedVideo(location);
            Utils.dlog("didDisplayRewardedVideo: " + location.toString());
        }

    };
}
