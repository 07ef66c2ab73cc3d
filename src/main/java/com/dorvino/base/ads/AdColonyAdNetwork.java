/*
 * Adapts AdColony rewarded (V4VC) video to AdsManager. init configures the SDK with the app and
 * zone ids and registers this object for reward and availability callbacks. isReady lazily builds
 * an ad for the zone and starts the readiness timer while it is not ready; show plays it and
 * clears the field so the next isReady builds a fresh one. A successful reward marks the user for
 * a reward, and a failed one is logged as a skip.
 */
package com.dorvino.base.ads;

import android.app.Activity;

import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyAd;
import com.jirbo.adcolony.AdColonyAdAvailabilityListener;
import com.jirbo.adcolony.AdColonyAdListener;
import com.jirbo.adcolony.AdColonyV4VCAd;
import com.jirbo.adcolony.AdColonyV4VCListener;
import com.jirbo.adcolony.AdColonyV4VCReward;
import com.dorvino.base.R;

public class AdColonyAdNetwork extends CommonAdNetwork implements AdColonyV4VCListener, AdColonyAdAvailabilityListener, AdColonyAdListener {
    public AdColonyAdNetwork(Activity context, AdsManager.AdInteraction interaction) {
        super(context, interaction);
    }

    @Override
    public String getName() {
        return context.getString(R.string.adcolony_name);
    }

    /**
     * Null until isReady runs, and show dereferences it, so isReady must come before each show.
     */
    AdColonyV4VCAd ad = null;

    @Override
    public boolean isReady() {
        if (ad == null) {
            ad = new AdColonyV4VCAd(context.getString(R.string.adcolony_zone_id)).withListener(this);
        }
        if (ad.isReady()) {
            return true;
        }
        startReadinessTimer();
        return false;
    }

    @Override
    public void init() {
        AdColony.configure(context, "version:1.0,store:google", context.getString(R.string.adcolony_app_id), context.getString(R.string.adcolony_zone_id));
        AdColony.addV4VCListener(this);
        AdColony.addAdAvailabilityListener(this);
    }

    @Override
    public void show() {
        super.show();
        ad.show();
        ad = null;
    }

    /**
     * Always true, so this network is never skipped in AdsManager's rotation.
     */
    @Override
    public boolean hasMoreAds() {
        return true;
    }

    @Override
    protected void notifyOnResume() {
        AdColony.resume(context);
    }

    @Override
    protected void notifyOnPause() {
        AdColony.pause();
    }

    @Override
    public void onAdColonyV4VCReward(AdColonyV4VCReward reward) {
        if (reward.success()) {
            rewardNextTime();
        } else {
            log.videoSkipped();
        }
    }

    @Override
    public void onAdColonyAdAvailabilityChange(boolean isAvailable, String zone_id) {
    }

    @Override
    public void onAdColonyAdStarted(AdColonyAd ad) {
    }

    @Override
    public void onAdColonyAdAttemptFinished(AdColonyAd ad) {
    }
}
