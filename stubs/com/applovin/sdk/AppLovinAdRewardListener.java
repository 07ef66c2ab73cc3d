package com.applovin.sdk;

import java.util.Map;

/** Stand-in for the AppLovin SDK's reward listener; see AppLovinIncentivizedInterstitial. */
public interface AppLovinAdRewardListener {
    void userRewardVerified(AppLovinAd ad, Map response);
    void userOverQuota(AppLovinAd ad, Map response);
    void userRewardRejected(AppLovinAd ad, Map response);
    void validationRequestFailed(AppLovinAd ad, int response_code);
    void userDeclinedToViewAd(AppLovinAd ad);
}
