/*
 * Adapts the static UnityAds SDK to the shared ad-network base. init registers this object as the
 * SDK listener. isReady picks the rewarded zone and falls back to the base readiness timer when
 * nothing can be shown. show moves the reward state to NO before playback starts. SDK callbacks
 * then report back: a video watched without skipping calls rewardNextTime, and fetch results
 * toggle has_more_ads.
 */
package com.dorvino.base.ads;

import android.app.Activity;

import com.dorvino.base.R;
import com.unity3d.ads.android.IUnityAdsListener;
import com.unity3d.ads.android.UnityAds;

/**
 * Implementation of the 'Common Ads Network' using 'Unity' video service.
 */
public class UnityAdsAdNetwork extends CommonAdNetwork implements IUnityAdsListener {

    private boolean has_more_ads = true;

    public UnityAdsAdNetwork(Activity context, AdsManager.AdInteraction interaction) {
        super(context, interaction);
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public String getName() {
        return context.getString(R.string.unityads_name);
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public boolean isReady() {
        String zone_id = context.getString(R.string.unityads_rewarded_zone_id);
        // The zone is switched only when the SDK can show ads and the configured id is not "0";
        // otherwise setZone is skipped.
        if (UnityAds.canShowAds() && !zone_id.equals("0")) {
            UnityAds.setZone(zone_id);
        }
        boolean can_show = UnityAds.canShow();
        if (!can_show) {
            // The timer polls isReady every 500 ms and re-enters this method, but
            // startReadinessTimer does nothing while a timer already exists.
            startReadinessTimer();
        }
        return can_show;
    }

    /**
     * Initializes 'Unity' video service.
     */
    @SuppressWarnings("ConstantConditions")
    @Override
    public void init() {
        // The listener stays null while init runs and is attached only afterwards.
        UnityAds.setListener(null);
        UnityAds.init(context, context.getString(R.string.unityads_game_id), null);
        UnityAds.setListener(this);
        UnityAds.changeActivity(context);
    }

    public void setTestMode() {
        UnityAds.setTestMode(true);
    }

    @Override
    public void show() {
        super.show();
        UnityAds.show();
    }

    @Override
    public boolean hasMoreAds() {
        return has_more_ads;
    }

    @Override
    public void notifyOnResume() {
        // Re-binds the SDK to the activity on each resume, as init does at startup.
        UnityAds.changeActivity(context);
    }

    @Override
    public void onHide() {
        // do nothing
    }

    @Override
    public void onShow() {
        // do nothing
    }

    @Override
    public void onVideoStarted() {
        // do nothing
    }

    @Override
    public void onVideoCompleted(String reward_item_key, boolean video_skipped) {
        if (video_skipped) {
            log.videoSkipped();
        } else {
            // Only an unskipped video sets the reward to YES and notifies the interaction; a
            // skipped one leaves the NO state set by show.
            rewardNextTime();
        }
    }

    @Override
    public void onFetchCompleted() {
        has_more_ads = true;
    }

    @Override
    public void onFetchFailed() {
        log.fetchingFailed();
        // Stays false until a later onFetchCompleted sets it back to true.
        has_more_ads = false;
    }
}
