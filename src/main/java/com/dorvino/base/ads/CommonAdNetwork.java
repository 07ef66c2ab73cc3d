package com.dorvino.base.ads;

import android.app.Activity;
import android.os.CountDownTimer;

import com.dorvino.base.utils.Utils;

/**
 * Class skeleton for the Advertising Network client library.
 */
public abstract class CommonAdNetwork {

    /**
     * Test state of the reward. Lifecycle of the reward is:
     * INITIAL_NOTHING
     * || [show()]
     * \/
     * NO
     * || [rewardNextTime()]
     * \/
     * YES
     * || [shouldRewardUser()]
     * \/
     * NO
     */
    private enum ShouldRewardTestEnum {
        INITIAL_NOTHING,
        YES,
        NO
    }

    /**
     * Ad reward logging class.
     */
    protected class Log {
        public void videoReady() { Utils.dlog("[" + getName() + "]: video ready!"); }
        public void videoSkipped() { Utils.elog("[" + getName() + "]: video skipped!"); }
        public void showVideo() { Utils.dlog("[" + getName() + "]: show video!"); }
        public void waitingForReadiness(int id) { Utils.dlog("[" + getName() + "]: waiting for readiness... (" + id + ")"); }
        public void userDeclinedToView() { Utils.dlog ("[" + getName() + "]: user declined to view ad!"); }
        private void startReadinessTimer() { Utils.elog("[" + getName() + "]: startReadinessTimer()!"); }
        private void skipReadinessTimer(int id) { Utils.elog("[" + getName() + "]: skipReadinessTimer()! (" + id + ")"); }
        private void userRewarded() { Utils.dlog("[" + getName() + "]: user rewarded!"); }
        private void shouldRewardPrintState(String msg) {
            String hash = " {hash: " + CommonAdNetwork.this.hashCode() + "}";
            String should_reward_state = (ShouldRewardTestEnum.INITIAL_NOTHING == shouldReward) ? "INITIAL" : ((ShouldRewardTestEnum.YES == shouldReward) ? "YES" : "NO");
            Utils.dlog("[" + getName() + "]: should_reward == " + should_reward_state + " (" + msg + ")" + hash);
        }
        public void unavailable(String reason) { Utils.elog("[" + getName() + "]: unavailable (REASON: " + reason + ")"); }
        public void fetchingFailed() { Utils.elog ("[" + getName() + "]: fetching failed!"); }
    }

    // Application context
    protected Activity context;
    // Instance of the Log class
    protected Log log;
    // Interaction interface object
    protected AdsManager.AdInteraction interaction;

    /* Inner private variables */
    private static int test_id = 101;
    /**
     * Starts as INITIAL_NOTHING so logs can tell a network that never showed an ad from one that
     * showed one without rewarding.
     */
    private ShouldRewardTestEnum shouldReward = ShouldRewardTestEnum.INITIAL_NOTHING;

    // The timer object used to countdown time during video waiting
    private CountDownTimer readiness_timer = null;
    // How long to wait before the video is ready
    private int readiness_timeout = 5;

    // Is currently prefetching
    private boolean is_prefetching = false;

    /**
     * Constructor.
     * @param context   Application context to work
     * @param interaction   The listener to manage events over the class
     */
    public CommonAdNetwork(Activity context, AdsManager.AdInteraction interaction) {
        this.context = context;
        this.interaction = interaction;
        log = new Log();
        Utils.elog("CONSTRUCTOR CALLED: " + getName());
        test_id++;
    }

    /** Return the name of the network. */
    public abstract String getName();
    /** Initializes the network. */
    public abstract void init();
    /** Returns true if there are some ads loaded for this network. */
    public abstract boolean hasMoreAds();
    /** Returns true is ad is ready to be shown. */
    public abstract boolean isReady();

    /** Actual show routine. */
    public void show() {
        log.showVideo();
        // Clears any earlier YES so only a reward reported after this show can count.
        shouldReward = ShouldRewardTestEnum.NO;
        log.shouldRewardPrintState("show");
    }

    /** Returns true if a user should be rewarded. */
    public boolean shouldRewardUser() {
        log.shouldRewardPrintState("shouldRewardUser");
        // Read-and-clear: the reward is granted once, and a second call returns false until
        // rewardNextTime runs again.
        boolean should_reward = (shouldReward == ShouldRewardTestEnum.YES);
        shouldReward = ShouldRewardTestEnum.NO;
        return should_reward;
    }

    protected void rewardNextTime() {
        log.userRewarded();
        log.shouldRewardPrintState("rewardNextTime before");
        // Set to YES before videoCompleted so a listener that calls shouldRewardUser from inside
        // that callback sees the reward.
        shouldReward = ShouldRewardTestEnum.YES;
        log.shouldRewardPrintState("rewardNextTime after");
        // Calls the listener on every reported reward, even if an earlier reward was never
        // collected.
        interaction.videoCompleted(this);
    }

    /**
     * Lifecycle hooks do nothing unless a subclass overrides them.
     */
    protected void notifyOnResume() { /* default: do nothing */ }
    protected void notifyOnStart() { /* default: do nothing */ }
    protected void notifyOnStop() { /* default: do nothing */ }
    protected void notifyOnPause() { /* default: do nothing */ }
    protected void notifyOnDestroy() { /* default: do nothing */ }
    /**
     * Default returns false.
     */
    protected boolean notifyOnBackPressed() { return false; }

    /**
     * Clearing the field matters as much as cancelling it. onTick and onFinish check it, so a
     * callback that still arrives does nothing.
     */
    public void stopReadinessTimer() {
        if (readiness_timer != null) {
            readiness_timer.cancel();
            readiness_timer = null;
        }
    }

    protected void startReadinessTimer() {
        // Only one timer runs at a time. Repeated isReady calls from subclasses while waiting do
        // not stack timers.
        if (readiness_timer == null) {
            log.startReadinessTimer();
            // readiness_timeout is read only here, so later changes don't affect a running timer.
            // Example: 20 gives 20000 ms, checked every 500 ms.
            readiness_timer = new CountDownTimer(1000 * readiness_timeout, 500) {

                int counter = 0;
                public void onTick(long millisUntilFinished) {
                    if (null == readiness_timer) {
                        log.skipReadinessTimer(counter++);
                    } else  {
                        log.waitingForReadiness(counter++);
                        // Subclass isReady calls startReadinessTimer when not ready, which does
                        // nothing here because this timer is still set.
                        if (isReady()) {
                            // Cleared before videoReady so the listener can start a new wait, and
                            // onFinish will not also report a skip.
                            readiness_timer.cancel();
                            readiness_timer = null;
                            log.videoReady();
                            interaction.videoReady( CommonAdNetwork.this );
                        }
                    }
                }

                public void onFinish() {
                    // Reaches skipThisNetwork only if readiness was never seen and the timer was
                    // not stopped.
                    if (null != readiness_timer) {
                        interaction.skipThisNetwork( CommonAdNetwork.this );
                        readiness_timer = null;
                    }
                }

            }.start();
        }
    }

    /** Sets how long we will wait for a video to be ready. */
    public void setReadinessTimeout(int timeout) {
        // Clamped to 5..30 seconds. Example: 2 becomes 5, 45 becomes 30.
        if (timeout < 5) timeout = 5;
        if (timeout > 30) timeout = 30;
        this.readiness_timeout = timeout;
    }

    public void setPrefetching(boolean prefetching) {
        is_prefetching = prefetching;
    }

    public boolean isPrefetching() {
        return is_prefetching;
    }
}
