/*
 * Adapts Appodeal rewarded video to AdsManager through the SDK's static API. isReady checks the
 * same 128 value that show passes, and init installs the callbacks and sets the readiness timeout
 * to 30. A finished video marks the user for a reward and a failed load is logged; the other
 * callbacks do nothing.
 */
package com.dorvino.base.ads;

import android.app.Activity;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.RewardedVideoCallbacks;
import com.dorvino.base.R;

public class AppodealAdNetwork extends CommonAdNetwork {
    public AppodealAdNetwork(Activity context, AdsManager.AdInteraction interaction) {
        super(context, interaction);
    }

    @Override
    public String getName() {
        return context.getString(R.string.appodeal_name);
    }

    @Override
    public boolean isReady() {
        if (Appodeal.isLoaded(128)) {
            return true;
        }
        startReadinessTimer();
        return false;
    }

    @Override
    public void init() {
        // callbacks is already set here, since field initialisers run during construction, before
        // AdsManager calls init.
        Appodeal.setRewardedVideoCallbacks(callbacks);
        setReadinessTimeout(30);
    }

    @Override
    public void show() {
        super.show();
        Appodeal.show(context, 128);
    }

    @Override
    public boolean hasMoreAds() {
        // Always true, so this network is never skipped in rotation.
        return true;
    }

    RewardedVideoCallbacks callbacks = new RewardedVideoCallbacks() {
        @Override
        public void onRewardedVideoLoaded() {

        }

        @Override
        public void onRewardedVideoFailedToLoad() {
            log.fetchingFailed();
        }

        @Override
        public void onRewardedVideoShown() {

        }

        @Override
        public void onRewardedVideoFinished(int amount_reward, String reward_name) {
            rewardNextTime();
        }

        @Override
        public void onRewardedVideoClosed(boolean finished) {

        }
    };
}
