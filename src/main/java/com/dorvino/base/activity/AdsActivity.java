/*
 * Base activity that owns an AdsManager and passes every lifecycle event and back press to it,
 * leaving the visible reaction to subclasses through abstract hooks. onCreate builds the manager,
 * so the field is null before it and no other method may run earlier. onResume asks whether the
 * last shown ad earned a reward and refreshes the has-ads state. The manager calls back through
 * notifyAdShow and userDeclinedToView, which it reaches by casting this activity.
 */
package com.dorvino.base.activity;

import android.os.Bundle;

import com.dorvino.base.ads.AdsManager;
import com.dorvino.base.utils.Test;
import com.dorvino.base.utils.Utils;

public abstract class AdsActivity extends UnityPlayerActivity implements AdsManager.ActivityInteraction {
    private AdsManager manager;

    /**
     * isReadyNextAd moves the manager to the next network with ads as a side effect, so the first
     * branch shows on the network it just picked. In the second branch nothing is shown now; the
     * manager shows the ad once a network reports videoReady. Test.CASE NO_MORE_ADS forces the
     * last branch.
     */
    protected void showNextAd() {
        if (manager.isReadyNextAd() && Test.CASE != Test.TestCase.NO_MORE_ADS) {
            manager.showNextAd();
        } else if (manager.hasMoreAds() && Test.CASE != Test.TestCase.NO_MORE_ADS) {
            updateHasAdsState(true);
            waitingForAds();
            manager.startWaitingForAd();
        } else {
            updateHasAdsState(false);
        }
    }

    protected abstract void updateHasAdsState(boolean state);
    protected abstract void waitingForAds();
    protected abstract void getRewarded();
    protected abstract void readyForShow();
    protected abstract void userDeclinedToViewAd();
    protected abstract boolean isWaitingForAd();

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        manager = new AdsManager(this);
        manager.notifyOnCreate();
    }

    @Override
    protected void onResume() {
        super.onResume();

        Utils.dlog("onResume (AdsActivity)");
        manager.notifyOnResume();
        // The check goes to the network at the manager's current index and is false while no
        // network has been picked yet.
        if (manager.shouldRewardUser()) {
            Utils.elog("should reward!");
            getRewarded();
        } else {
            Utils.elog("should NOT reward!");
        }
        updateHasAdsState(manager.hasMoreAds());
    }

    protected boolean hasMoreAds() {
        return manager.hasMoreAds();
    }

    @Override
    public void onPause() {
        super.onPause();
        manager.notifyOnPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        manager.notifyOnStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        manager.notifyOnStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        manager.notifyOnDestroy();
    }

    @Override
    public void onBackPressed() {
        // The current network may consume the press; only when it does not, or when no network is
        // current, does the activity handle it.
        if (!manager.notifyOnBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void notifyAdShow() {
        readyForShow();
    }

    @Override
    public void userDeclinedToView() {
        userDeclinedToViewAd();
    }
}
