/*
 * Exercises BaseActivity under Robolectric through AppTest's helpers. It covers the balance
 * display, rewarded videos and the waiting banner, the no-network banner, the come-back panel, and
 * the licence and terms screens. It also covers the withdrawal mail over a local GreenMail SMTP
 * server, the user-data post to a local backend, the debug panel's test cases, the coin animations
 * and the Unity button loading dialog.
 */
package com.dorvino.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvino.base.R;
import com.dorvino.base.utils.Prefs;
import com.dorvino.base.utils.Test;
import com.dorvino.base.utils.Utils;
import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import org.json.JSONObject;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.UserDataServer;
import jakarta.mail.internet.MimeMessage;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest extends AppTest {

    @org.junit.Test
    public void startShowsEmptyBalanceHintAndDimmedWithdraw() throws Exception {
        start();
        assertEquals("0.00", text(R.id.tv_earned));
        assertTrue(shown(R.id.hit_hint));
        assertEquals(activity.getString(R.string.hit_hint), text(R.id.hit_hint));
        // An empty balance is expected to show the hint and leave the withdraw layout at half
        // opacity.
        assertEquals(0.5f, activity.findViewById(R.id.lay_withdraw).getAlpha(), 0.001f);
    }

    @org.junit.Test
    public void rewardedVideoEarnsOnePennyAndASecondWithinTenSecondsIsSkipped() throws Exception {
        start();
        idleFor(1100);
        click(R.id.get_coin);
        watchAd();
        idleFor(1600);
        assertEquals("0.01", text(R.id.tv_earned));
        // Prefs keeps the balance in cents: 1 here shows as 0.01, and setBalance(2500) in another
        // test shows as 25.00.
        assertEquals(1, Prefs.getInt(activity, Prefs.KEY_BALANCE));

        // The second video comes well inside ten seconds of the first, so the balance is expected
        // to stay at 0.01.
        click(R.id.get_coin);
        watchAd();
        idleFor(1600);
        assertEquals("0.01", text(R.id.tv_earned));
    }

    @org.junit.Test
    public void tapBeforeAnAdLoadedWaitsThenShowsIt() throws Exception {
        start();
        // There is no idle before this tap, so the waiting banner with its AnimationDrawable icon
        // is expected first, then the ad within the 1600 ms idle.
        click(R.id.get_coin);
        assertTrue(shown(R.id.waiting_banner));
        assertTrue(((ImageView) activity.findViewById(R.id.waiting_icon)).getDrawable() instanceof AnimationDrawable);

        idleFor(1600);
        assertFalse(shown(R.id.waiting_banner));
        watchAd();
        idleFor(1600);
        assertEquals("0.01", text(R.id.tv_earned));
    }

    @org.junit.Test
    public void backClosesTheWaitingBanner() throws Exception {
        start();
        click(R.id.get_coin);
        activity.onBackPressed();
        assertFalse(shown(R.id.waiting_banner));
        assertFalse(shown(R.id.banner));
    }

    @org.junit.Test
    public void offlineNetworkIsSkippedAtItsTimeoutAndTheRotationMovesOn() throws Exception {
        // Offline from the start: after the tap plus 6100 ms, AdColony is expected to be skipped
        // as not prefetching while the waiting banner stays up.
        setOnline(false);
        start();
        idleFor(1100);
        click(R.id.get_coin);
        idleFor(6100);
        assertEquals(1, logs("skipThisNetwork: [AdColony] isPrefetching() == false").size());
        assertTrue(shown(R.id.waiting_banner));

        // AppLovin's first load has failed offline; it loads again once back online.
        setOnline(true);
        idleFor(2100);
        // Within 2100 ms back online, AppLovin's reward log is expected, and watching that ad
        // credits one cent.
        assertEquals(1, logs("[AppLovin]: user rewarded!").size());
        watchAd();
        idleFor(1600);
        assertEquals("0.01", text(R.id.tv_earned));
    }

    @org.junit.Test
    public void noMoreAdsShowsTheComeBackPanel() throws Exception {
        start();
        // The case is set after start(), so only the next tap takes the no-more-ads path.
        Test.CASE = Test.TestCase.NO_MORE_ADS;
        click(R.id.get_coin);
        idleFor(1100);
        assertTrue(shown(R.id.lay_come_back));
        assertFalse(text(R.id.come_back_time).isEmpty());
        assertEquals(activity.getString(R.string.no_more_penny), text(R.id.penny_earned_label));
        assertEquals(activity.getResources().getColor(R.color.title_no_more), ((TextView) activity.findViewById(R.id.tv_earned)).getCurrentTextColor());
    }

    @org.junit.Test
    public void withdrawWithoutAGoodLicenceIsRefusedWithTheLicenceDialog() throws Exception {
        // The balance is written before start(), so the activity reads 2500 cents and shows 25.00
        // when it builds its views. The withdraw tap is then expected to open the licence dialog
        // and keep the withdrawal layout hidden.
        Utils.setBalance(RuntimeEnvironment.getApplication(), 2500);
        start();
        assertEquals("25.00", text(R.id.tv_earned));
        click(R.id.lay_withdraw);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.license_title), shadowOf(dialog).getTitle().toString());
        assertFalse(shown(R.id.lay_process_withdrawal));
    }

    @org.junit.Test
    public void termsLoadAndBackHidesThem() throws Exception {
        start();
        click(R.id.terms);
        assertTrue(shown(R.id.terms_web_view));
        // The terms come from the app's assets folder.
        assertEquals("file:///android_asset/terms.html", shadowOf((WebView) activity.findViewById(R.id.terms_web_view)).getLastLoadedUrl());
        activity.onBackPressed();
        assertFalse(shown(R.id.terms_web_view));
    }

    @org.junit.Test
    public void offlineShowsTheNoNetworkBannerOverABlurredScreenAndOnlineHidesIt() throws Exception {
        start();
        setOnline(false);
        // setOnline only changes what ConnectivityManager reports; the broadcast is what makes the
        // activity react. waitFor lets background threads run until the blurred backdrop is set.
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        final ImageView back = (ImageView) activity.findViewById(R.id.banner_back);
        waitFor(() -> back.getDrawable() != null);
        assertTrue(shown(R.id.no_network_banner));
        assertTrue(back.getDrawable() instanceof BitmapDrawable);

        setOnline(true);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idleFor(100);
        assertFalse(shown(R.id.no_network_banner));
        assertFalse(shown(R.id.banner));
    }

    @org.junit.Test
    public void withdrawalRequestIsMailedAndFailsWithNoServer() throws Exception {
        start();
        // Port 0 lets the server bind any free port, which getPort() reads back; authentication is
        // turned off so the login Mail sends is accepted.
        GreenMail smtp = new GreenMail(new ServerSetup(0, "localhost", ServerSetup.PROTOCOL_SMTP))
                .withConfiguration(GreenMailConfiguration.aConfig().withDisabledAuthentication());
        smtp.start();
        // Mail reads the host and port from system properties at each send, so they are set before
        // the call and cleared at the end.
        System.setProperty("mail.smtp.host", "localhost");
        System.setProperty("mail.smtp.port", "" + smtp.getSmtp().getPort());
        try {
            assertTrue(Utils.sendWithdrawalRequestSync(activity, "player@pay.example"));
            MimeMessage[] mails = smtp.getReceivedMessages();
            assertEquals(1, mails.length);
            // The body is parsed as one JSON object carrying the address, a sum of 25 and the
            // advertising id under IDFA.
            JSONObject request = new JSONObject(GreenMailUtil.getBody(mails[0]).trim());
            assertEquals("player@pay.example", request.getString("paypal"));
            assertEquals(25, request.getInt("sum"));
            assertEquals(Utils.getAdvertisingId(activity), request.getString("IDFA"));
        } finally {
            smtp.stop();
        }
        // Once the server has stopped, the same call is expected to return false, as Mail.send's
        // catch does.
        assertFalse(Utils.sendWithdrawalRequestSync(activity, "player@pay.example"));
        System.clearProperty("mail.smtp.host");
        System.clearProperty("mail.smtp.port");
    }

    @org.junit.Test
    public void userDataIsPostedToTheBackendOnce() throws Exception {
        // start() is expected to post the user data to this local server once, with the
        // advertising id as idfa.
        final UserDataServer backend = new UserDataServer(18765);
        try {
            start();
            waitFor(() -> Prefs.getBoolean(activity, Prefs.KEY_USER_DATA_SENT));
            assertTrue(Prefs.getBoolean(activity, Prefs.KEY_USER_DATA_SENT));
            assertEquals(1, backend.received.size());
            assertEquals(Utils.getAdvertisingId(activity), new JSONObject(backend.received.get(0)).getString("idfa"));

            // A second send after KEY_USER_DATA_SENT is set is expected to post nothing; the 300
            // ms sleep gives any background post time to arrive before counting.
            Utils.sendUserData(activity);
            Thread.sleep(300);
            assertEquals(1, backend.received.size());
        } finally {
            backend.stop();
        }
    }

    @org.junit.Test
    public void debugPanelButtonsRunTheirTestCases() throws Exception {
        // DEBUG_MODE is set before start() so the debug panel appears. The waiting button is
        // expected to hide the panel and set TEST_WAITING, and skip puts Test.CASE back to NONE.
        Test.DEBUG_MODE = true;
        start();
        assertTrue(shown(R.id.debug_panel));

        click(R.id.debug_tc_waiting);
        assertFalse(shown(R.id.debug_panel));
        assertEquals(Test.TestCase.TEST_WAITING, Test.CASE);
        assertTrue(shown(R.id.waiting_banner));
        click(R.id.debug_tc_skip);
        assertEquals(Test.TestCase.NONE, Test.CASE);

        click(R.id.debug_tc_no_connection);
        assertTrue(shown(R.id.no_network_banner));

        click(R.id.debug_tc_no_more_ads);
        assertTrue(shown(R.id.lay_come_back));

        // Add money is expected to raise the balance to 25.00 and bring the withdraw layout to
        // full opacity; after the animation case, a tap still earns a cent, giving 25.01.
        click(R.id.debug_tc_add_money);
        idleFor(1600);
        assertEquals("25.00", text(R.id.tv_earned));
        assertEquals(1.0f, activity.findViewById(R.id.lay_withdraw).getAlpha(), 0.001f);

        click(R.id.debug_tc_animation);
        assertEquals("Just keep clicking!", ShadowToast.getTextOfLatestToast());
        click(R.id.get_coin);
        idleFor(1600);
        assertEquals("25.01", text(R.id.tv_earned));
    }

    @org.junit.Test
    public void coinsFlyAcrossTheThrowSurface() throws Exception {
        start();
        ImageView coin = (ImageView) activity.findViewById(R.id.coin);
        // A thrown coin is expected to be gone after 700 ms, while the growing one carries a view
        // animation and is gone within 1000 ms.
        activity.throwCoin(R.drawable.slots_icon);
        assertTrue(shown(R.id.coin));
        assertNotNull(coin.getDrawable());
        idleFor(700);
        assertFalse(shown(R.id.coin));

        activity.throwCoinGrowing(R.drawable.slots_icon);
        assertTrue(shown(R.id.coin));
        assertNotNull(coin.getAnimation());
        idleFor(1000);
        assertFalse(shown(R.id.coin));
    }

    @org.junit.Test
    public void unityButtonAnimationLoadsBehindADialog() throws Exception {
        // With the Unity button flag set, start() is expected to show a ProgressDialog and hide
        // get_coin. After 4100 ms the dialog should be dismissed and animation_view shown in the
        // button's place.
        UnityPlayerActivity.SHOW_UNITY_BUTTON_ANIMATION = true;
        start();
        ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertFalse(shown(R.id.get_coin));
        idleFor(4100);
        assertFalse(loading.isShowing());
        assertTrue(shown(R.id.animation_view));
        assertFalse(shown(R.id.get_coin));
    }
}
