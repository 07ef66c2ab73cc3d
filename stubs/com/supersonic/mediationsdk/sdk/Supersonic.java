package com.supersonic.mediationsdk.sdk;

import android.app.Activity;

import com.supersonic.mediationsdk.logger.LogListener;
import com.supersonic.mediationsdk.logger.SupersonicError;
import com.supersonic.mediationsdk.logger.SupersonicLogger;
import com.supersonic.mediationsdk.model.Placement;

import stubs.AdLoader;

/**
 * Stand-in for the Supersonic mediation agent (ad services are not rebuilt): initRewardedVideo
 * loads one video through AdLoader and reports its availability, and showRewardedVideo plays it
 * at once, with no screen, as a rewarded view, then loads the next one.
 */
public class Supersonic {
    private static final int NO_NETWORK = 520;

    private RewardedVideoListener listener;
    private LogListener log_listener;
    private Activity activity;

    Supersonic() {
    }

    public void setRewardedVideoListener(RewardedVideoListener listener) {
        this.listener = listener;
    }

    public void setLogListener(LogListener log_listener) {
        this.log_listener = log_listener;
    }

    public void initRewardedVideo(Activity activity, String app_key, String user_id) {
        this.activity = activity;
        log("initRewardedVideo: user " + user_id);
        listener.onRewardedVideoInitSuccess();
        load();
    }

    private void load() {
        loader().load(activity, new Runnable() {
            @Override
            public void run() {
                listener.onVideoAvailabilityChanged(true);
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onVideoAvailabilityChanged(false);
            }
        });
    }

    private AdLoader loader() {
        return AdLoader.of(activity, "rewarded_video");
    }

    /** Asks for the next video when none is loaded. */
    public boolean isRewardedVideoAvailable() {
        load();
        return loader().isLoaded();
    }

    public void showRewardedVideo() {
        if (!loader().use()) {
            listener.onRewardedVideoShowFail(new SupersonicError(NO_NETWORK, "no video loaded"));
            return;
        }
        listener.onRewardedVideoAdOpened();
        listener.onVideoStart();
        listener.onVideoEnd();
        listener.onRewardedVideoAdRewarded(new Placement());
        listener.onRewardedVideoAdClosed();
        load();
    }

    public void onResume(Activity activity) {
        this.activity = activity;
    }

    public void onPause(Activity activity) {
    }

    private void log(String message) {
        if (log_listener != null) log_listener.onLog(SupersonicLogger.SupersonicTag.API, message, 0);
    }
}
