/*
 * Drives BaseActivity's ad rotation through AppTest's helpers and checks the order and count of
 * the app's "show video!" log lines. It covers repeated coin taps with a watched ad after each, an
 * offline spell while a network is still prefetching, and a manager built over a single Vungle
 * network.
 */
package com.dorvino.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dorvino.base.R;
import com.dorvino.base.ads.AdsManager;
import com.dorvino.base.ads.VungleAdNetwork;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AdsRotationTest extends AppTest {

    @Test
    public void tapsShowTheSevenNetworksInTurn() throws Exception {
        start();
        idleFor(1100);
        // Eight taps over seven networks: the eighth show is expected to wrap back to UnityAds.
        for (int i = 0; i < 8; i++) {
            click(R.id.get_coin);
            idleFor(1600);
            watchAd();
        }
        assertEquals(Arrays.asList("[UnityAds]: show video!", "[AdColony]: show video!", "[AppLovin]: show video!",
                "[Vungle]: show video!", "[Chartboost]: show video!", "[Supersonic]: show video!",
                "[Appodeal]: show video!", "[UnityAds]: show video!"), logs("show video!"));
    }

    @Test
    public void aPrefetchedNetworkThatTimesOutIsNotSkippedTo() throws Exception {
        start();
        idleFor(1100);
        click(R.id.get_coin);
        watchAd();
        click(R.id.get_coin);
        // The second tap happens offline. After 5600 ms the test expects one skip log for AppLovin
        // while it is prefetching. Once back online, the next show is expected to still be
        // AppLovin and not a later network.
        setOnline(false);
        idleFor(5600);
        assertEquals(1, logs("skipThisNetwork: [AppLovin] isPrefetching() == true").size());

        setOnline(true);
        idleFor(3000);
        assertEquals(2, logs("show video!").size());
        click(R.id.get_coin);
        idleFor(1600);
        assertEquals("[AppLovin]: show video!", logs("show video!").get(2));
    }

    @Test
    public void oneNetworkManagerRotatesOverItAlone() throws Exception {
        start();
        VungleAdNetwork vungle = new VungleAdNetwork(activity, null);
        AdsManager manager = new AdsManager(activity, vungle);
        // With a single network, the manager hands it back as its only one, and readiness is asked
        // twice to show that a repeated check keeps answering true.
        assertSame(vungle, manager.getOnlyOneNetwork());
        manager.notifyOnCreate();
        idleFor(1100);
        assertTrue(manager.isReadyNextAd());
        assertTrue(manager.isReadyNextAd());
        assertTrue(manager.hasMoreAds());
    }
}
