package com.unity3d.ads.android;

/** Stand-in for the Unity Ads SDK's listener (the SDK is not served); see UnityAds. */
public interface IUnityAdsListener {
    void onHide();
    void onShow();
    void onVideoStarted();
    void onVideoCompleted(String reward_item_key, boolean skipped);
    void onFetchCompleted();
    void onFetchFailed();
}
