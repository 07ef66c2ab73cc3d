package com.dorvino.base.ads;

import android.app.Activity;

import com.dorvino.base.R;
import com.dorvino.base.utils.Utils;
import com.supersonic.mediationsdk.logger.SupersonicError;
import com.supersonic.mediationsdk.model.Placement;
import com.supersonic.mediationsdk.sdk.RewardedVideoListener;
import com.supersonic.mediationsdk.sdk.Supersonic;
import com.supersonic.mediationsdk.sdk.SupersonicFactory;

/**
 * Implementation of the 'Common Ads Network' using 'Supersonic'
 */
public class SupersonicAdNetwork extends CommonAdNetwork implements RewardedVideoListener {

    private Supersonic mMediationAgent;
    /**
     * Starts true, so the network counts as available until onVideoAvailabilityChanged reports
     * otherwise.
     */
    private boolean has_more_ads = true;

    public SupersonicAdNetwork(Activity context, AdsManager.AdInteraction interaction) {
        super(context, interaction);
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public String getName() {
        return context.getString(R.string.supersonic_name);
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void init() {

        Utils.elog(getName() + " - init()");

        mMediationAgent = SupersonicFactory.getInstance();
        // The listener is set before initRewardedVideo so that init's callbacks reach this object.
        mMediationAgent.setRewardedVideoListener(this);

        String mUserId;
        // The advertising ID is preferred. Any exception while getting it falls back to the device
        // ID.
        try {
            mUserId = Utils.getAdvertisingId(context);
        } catch (Exception ex) {
            mUserId = Utils.getDeviceId(context);
        }

        String mAppKey = context.getString(R.string.supersonic_id);
        mMediationAgent.initRewardedVideo(context,mAppKey,mUserId);

    }

    @Override
    public boolean isReady() {
        boolean ready = mMediationAgent.isRewardedVideoAvailable();
        // Forces a 20-second wait on every call. It must come before startReadinessTimer, which
        // reads the timeout only when it creates the timer.
        setReadinessTimeout(20);
        if (!ready) {
            startReadinessTimer();
        }
        return ready;
    }

    @Override
    public void show() {
        Utils.elog(getName() + " - show()");
        // super.show sets the reward state to NO before the video can report a reward.
        super.show();
        mMediationAgent.showRewardedVideo();
    }

    @Override
    public boolean hasMoreAds() {
        return has_more_ads;
    }

    /**
     * Invoked when the initialization process has succeeded.
     */
    @Override
    public void onRewardedVideoInitSuccess() {
        Utils.elog(getName() + " - onRewardedVideoInitSuccess()");
    }

    /**
     * Invoked when the initialization process has failed.
     * @param description - contains information about the failure.
     */
    @Override
    public void onRewardedVideoInitFail(SupersonicError description) {
        Utils.elog(getName() + " - onRewardedVideoInitFail()");
        // An init failure is only logged. has_more_ads keeps its last value.
        log.fetchingFailed();

        int errorCode = description.getErrorCode();
        String errorMsg = description.getErrorMessage();

        Utils.elog("*** SUPERSONIC *** onRewardedVideoInitFail: (" + errorCode + ")" + errorMsg);
    }

    /**
     * Invoked right before the Rewarded Video goes on the screen.
     */
    @Override
    public void onRewardedVideoAdOpened() {
        Utils.elog(getName() + " - onRewardedVideoAdOpened()");
    }

    /**
     * Invoked when the Rewarded Video closes.
     */
    @Override
    public void onRewardedVideoAdClosed() {
        Utils.elog(getName() + " - onRewardedVideoAdClosed()");
    }

    /**
     * Invoked when there is a change in the ad availability status.
     * @param available -
     *                boolean that indicates rewarded video availability.
     */
    @Override
    public void onVideoAvailabilityChanged(boolean available) {
        Utils.elog(getName() + " - onVideoAvailabilityChanged(): " + available);
        // This callback alone updates has_more_ads.
        has_more_ads = available;
    }


    @Override
    public void onVideoStart() {
        Utils.elog(getName() + " - onVideoStart()");
    }

    @Override
    public void onVideoEnd() {
        Utils.elog(getName() + " - onVideoEnd()");
    }


    /**
     * Invoked when the user should be rewarded for watching the video.
     */
    @Override
    public void onRewardedVideoAdRewarded(Placement placement) {
        Utils.elog(getName() + " - onRewardedVideoAdRewarded()");
        // Only this callback grants a reward. Start, end and close events are only logged.
        rewardNextTime();
    }

    /**
     * Invoked when the rewarded video failed to show.
     * @param error - contains information about the failure.
     */
    @Override
    public void onRewardedVideoShowFail(SupersonicError error) {
        // A show failure is only logged. The listener is not told, and the reward state stays NO.
        Utils.elog(getName() + " - onRewardedVideoShowFail()");

        int errorCode = error.getErrorCode();
        String errorMsg = error.getErrorMessage();

        Utils.elog("*** SUPERSONIC *** onRewardedVideoShowFail: (" + errorCode + ")" + errorMsg);
    }
}
