package com.applovin.sdk;

/** Stand-in for the AppLovin SDK's load listener; see AppLovinIncentivizedInterstitial. */
public interface AppLovinAdLoadListener {
    void adReceived(AppLovinAd ad);
    void failedToReceiveAd(int error_code);
}
