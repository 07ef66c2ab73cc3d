/*
 * Adapts AppLovin incentivized interstitials to AdsManager. isReady creates and preloads one ad on
 * first call and reports whether it is displayable, starting the readiness timer otherwise. show
 * plays it with this object as reward listener and drops the reference; a failed preload also
 * drops it, so the next isReady retries. A verified reward marks the user for a reward, and an
 * over-quota report removes this network from rotation.
 */
package com.dorvino.base.ads;

import android.app.Activity;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinSdk;
import com.dorvino.base.R;

import java.util.Map;

public class AppLovinAdNetwork extends CommonAdNetwork implements AppLovinAdLoadListener, AppLovinAdRewardListener {
    private boolean over_quota = false;

    public AppLovinAdNetwork(Activity context, AdsManager.AdInteraction interaction) {
        super(context, interaction);
    }

    @Override
    public String getName() {
        return context.getString(R.string.applovin_name);
    }

    /**
     * Created and preloaded lazily by isReady, then dropped after show or a failed preload.
     */
    AppLovinIncentivizedInterstitial ad = null;

    @Override
    public boolean isReady() {
        if (ad == null) {
            ad = AppLovinIncentivizedInterstitial.create(context);
            ad.preload(this);
        }
        if (ad.isAdReadyToDisplay()) {
            return true;
        }
        startReadinessTimer();
        return false;
    }

    @Override
    public void init() {
        AppLovinSdk.initializeSdk(context);
    }

    @Override
    public void show() {
        super.show();
        // Only the reward listener is passed; the other three listener arguments are null.
        ad.show(context, this, null, null, null);
        ad = null;
    }

    @Override
    public boolean hasMoreAds() {
        // over_quota is only ever set to true, so after userOverQuota this stays false and
        // AdsManager's search skips this network.
        return !over_quota;
    }

    @Override
    public void adReceived(AppLovinAd appLovinAd) {
    }

    @Override
    public void failedToReceiveAd(int errorCode) {
        ad = null;
    }

    @Override
    public void userRewardVerified(AppLovinAd appLovinAd, Map map) {
        rewardNextTime();
    }

    @Override
    public void userOverQuota(AppLovinAd appLovinAd, Map map) {
        over_quota = true;
    }

    @Override
    public void userRewardRejected(AppLovinAd appLovinAd, Map map) {
    }

    @Override
    public void validationRequestFailed(AppLovinAd appLovinAd, int responseCode) {
    }

    @Override
    public void userDeclinedToViewAd(AppLovinAd appLovinAd) {
        // The decline goes to the log and to the manager, which forwards it to the activity.
        log.userDeclinedToView();
        interaction.userDeclinedToView(this);
    }
}
