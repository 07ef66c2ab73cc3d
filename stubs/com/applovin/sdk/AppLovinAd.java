package com.applovin.sdk;

/** Stand-in for the AppLovin SDK's ad (the SDK is not served); see AppLovinIncentivizedInterstitial. */
public class AppLovinAd {
}
