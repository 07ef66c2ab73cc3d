/*
 * Checks CommonAdNetwork's shared rules through a subclass that is never ready. A reward is read
 * only once and is cleared by show(). The readiness timeout is held between 5 and 30 seconds,
 * measured by counting skipThisNetwork calls.
 */
package com.dorvino.base.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CommonAdNetworkTest {

    /**
     * Counts the skipThisNetwork callbacks; the other AdInteraction callbacks are ignored.
     */
    private int skips = 0;

    /** A network that is never ready and whose SDK reports a reward when asked. */
    private class NeverReadyNetwork extends CommonAdNetwork {
        NeverReadyNetwork() {
            super(Robolectric.buildActivity(Activity.class).get(), new AdsManager.AdInteraction() {
                public void videoReady(CommonAdNetwork sender) {}
                public void videoCompleted(CommonAdNetwork sender) {}
                public void userDeclinedToView(CommonAdNetwork sender) {}
                public void skipThisNetwork(CommonAdNetwork sender) { skips++; }
            });
        }
        public String getName() { return "never"; }
        public void init() {}
        public boolean hasMoreAds() { return true; }
        /**
         * Each call starts the readiness timer, so every call can lead to a skip once the timeout
         * passes.
         */
        public boolean isReady() { startReadinessTimer(); return false; }
        void sdkRewards() { rewardNextTime(); }
    }

    private void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }

    @Test
    public void rewardIsReadOnceAndAShowClearsAnEarlierOne() {
        NeverReadyNetwork network = new NeverReadyNetwork();
        assertFalse(network.shouldRewardUser());
        network.show();
        // A reward recorded after show() reads true once and then false; one recorded before
        // show() is cleared by it.
        network.sdkRewards();
        assertTrue(network.shouldRewardUser());
        assertFalse(network.shouldRewardUser());

        network.sdkRewards();
        network.show();
        assertFalse(network.shouldRewardUser());
    }

    @Test
    public void readinessTimeoutIsClampedToFiveAndThirtySeconds() {
        NeverReadyNetwork network = new NeverReadyNetwork();
        // 2 s is raised to 5 s: no skip at 4900 ms, one by 5100 ms. 45 s is cut to 30 s: no second
        // skip at 29900 ms, one by 30100 ms.
        network.setReadinessTimeout(2);
        network.isReady();
        idleFor(4900);
        assertEquals(0, skips);
        idleFor(200);
        assertEquals(1, skips);

        network.setReadinessTimeout(45);
        network.isReady();
        idleFor(29900);
        assertEquals(1, skips);
        idleFor(200);
        assertEquals(2, skips);
    }
}
