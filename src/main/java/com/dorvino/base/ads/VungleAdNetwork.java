/*
 * Adapts the VunglePub singleton to the shared ad-network base. init starts the SDK, registers
 * this object for events and sets global ad options: sound on, orientation matching the video,
 * back button enabled at once, and incentivized play. isReady checks isAdPlayable and starts the
 * base readiness timer when no ad is playable. show plays with a fresh config, and activity resume
 * and pause are forwarded to the SDK. Rewards come only from onVideoView, and only for completed
 * views.
 */
package com.dorvino.base.ads;

import android.app.Activity;

import com.dorvino.base.R;
import com.vungle.publisher.AdConfig;
import com.vungle.publisher.EventListener;
import com.vungle.publisher.Orientation;
import com.vungle.publisher.VunglePub;

/**
 * Implementation of the 'Common Ads Network' using 'Vungle' video service.
 */
public class VungleAdNetwork extends CommonAdNetwork implements EventListener {

    /**
     * Fetched once per adapter; init, isReady, show and the lifecycle hooks all go through this
     * same instance.
     */
    final VunglePub vungle = VunglePub.getInstance();

    public VungleAdNetwork(Activity context, AdsManager.AdInteraction interaction) {
        super(context, interaction);
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public String getName() {
        return context.getString(R.string.vungle_name);
    }

    @Override
    public boolean isReady() {
        boolean ready = vungle.isAdPlayable();
        if (!ready) {
            startReadinessTimer();
        }
        return ready;
    }

    /**
     * Initializes 'Vungle' video service.
     */
    @SuppressWarnings("ConstantConditions")
    @Override
    public void init() {
        vungle.init(context, context.getString(R.string.vungle_app_id));
        // Event listeners are registered only after init has been called on the SDK.
        vungle.setEventListeners(this);
        AdConfig globalAdConfig = vungle.getGlobalAdConfig();
        globalAdConfig.setSoundEnabled(true);
        globalAdConfig.setOrientation(Orientation.matchVideo);
        globalAdConfig.setBackButtonImmediatelyEnabled(true);
        globalAdConfig.setIncentivized(true);
    }

    @Override
    public void show() {
        super.show();
        // No fields are set on this config before it is passed to playAd.
        final AdConfig overridenAdConfig = new AdConfig();
        vungle.playAd(overridenAdConfig);
    }

    @Override
    public boolean hasMoreAds() {
        // Always true; here availability is reported only through isReady and the readiness timer.
        return true;
    }

    @Override
    protected void notifyOnResume() {
        vungle.onResume();
    }

    @Override
    protected void notifyOnPause() {
        vungle.onPause();
    }

    @Override
    public void onAdEnd(boolean completed) {
        // do nothing...
    }

    @Override
    public void onAdUnavailable(String msg) {
        // Only logs the message; it changes neither the reward state nor the readiness timer.
        log.unavailable(msg);
    }

    @Override
    public void onAdPlayableChanged(boolean isAdPlayable) {
        // do nothing...
    }

    @Override
    public void onAdStart() {
        // do nothing...
    }

    @Override
    public void onVideoView(boolean isCompletedView, int watchedMillis, int videoDurationMillis) {
        if (isCompletedView) {
            // A completed view sets the reward to YES and notifies the interaction; a partial view
            // only logs the skip.
            rewardNextTime();
        } else {
            log.videoSkipped();
        }
    }

}
