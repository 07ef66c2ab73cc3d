/*
 * Runs BaseActivity in slots mode, which is set before each test. It covers the welcome banner and
 * first-present flag, spins that take the bet and pay a win, bet stepping, and the payout per star
 * count driven straight through SpinnerComplete. It also covers the bingo stars, the no-more-coins
 * ad and the second slots set's labels.
 */
package com.dorvino.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorvino.base.R;
import com.dorvino.base.slots.SpinnerComplete;
import com.dorvino.base.utils.Prefs;
import com.dorvino.base.utils.Test;
import com.imageframeanimation.FrameImageAnimator;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SlotsTest extends AppTest {

    @Before
    public void slotsMode() {
        BaseActivity.SLOTS_MODE = true;
    }

    /**
     * Found by type among lay_button's direct children; null when no child is a SpinnerComplete.
     */
    private SpinnerComplete spinner() {
        ViewGroup lay_button = (ViewGroup) activity.findViewById(R.id.lay_button);
        for (int i = 0; i < lay_button.getChildCount(); i++)
            if (lay_button.getChildAt(i) instanceof SpinnerComplete) return (SpinnerComplete) lay_button.getChildAt(i);
        return null;
    }

    private int balance() {
        // Slots mode shows whole coins such as "1000", so parseInt works here.
        return Integer.parseInt(text(R.id.tv_earned));
    }

    @org.junit.Test
    public void spinTakesTheBetStopsAndPaysTheWin() throws Exception {
        start();
        // A new player is expected to get 1000 coins and the welcome banner; the click blocker
        // closes it and records KEY_WAS_FIRST_PRESENT, so the second start() shows no banner.
        assertEquals("1000", text(R.id.tv_earned));
        assertTrue(shown(R.id.enjoy_banner));
        click(R.id.banner_click_blocker);
        assertFalse(shown(R.id.enjoy_banner));
        assertTrue(Prefs.getBoolean(activity, Prefs.KEY_WAS_FIRST_PRESENT));

        for (int spin = 1; spin <= 2; spin++) {
            int before = balance();
            click(R.id.slots_start);
            assertTrue(spinner().isSpinning());
            assertEquals(before - 100, balance());
            idleFor(10000);
            assertFalse("spin " + spin + " ended", spinner().isSpinning());
            // won is the payout after the 100 bet is taken. The accepted values, 50, 120, 1000,
            // 2000 and 10000, are 100 times the rates checked in spinPaysTheBetTimesTheStarsRate;
            // 0 is not among them.
            int won = balance() - (before - 100);
            assertTrue("won " + won, won == 50 || won == 120 || won == 1000 || won == 2000 || won == 10000);
        }
        start();
        assertFalse(shown(R.id.enjoy_banner));
    }

    @org.junit.Test
    public void betStepsThroughTheValuesStopsAtTheEndsAndHoldsWhileSpinning() throws Exception {
        start();
        assertEquals("100", text(R.id.slots_bet_value));
        click(R.id.slots_bet_prev);
        assertEquals("100", text(R.id.slots_bet_value));
        // Bets run 100, 200, 500, 1000, 10000; next at 10000 and prev at 100 stay put, and next
        // does nothing while a spin runs.
        String[] steps = { "200", "500", "1000", "10000", "10000" };
        for (String step : steps) {
            click(R.id.slots_bet_next);
            assertEquals(step, text(R.id.slots_bet_value));
        }
        String[] back = { "1000", "500", "200", "100" };
        for (String step : back) {
            click(R.id.slots_bet_prev);
            assertEquals(step, text(R.id.slots_bet_value));
        }
        click(R.id.slots_start);
        click(R.id.slots_bet_next);
        assertEquals("100", text(R.id.slots_bet_value));
    }

    @org.junit.Test
    public void spinPaysTheBetTimesTheStarsRate() throws Exception {
        start();
        final List<Integer> won = new ArrayList<>();
        Handler handler = new Handler(msg -> won.add(msg.what));
        for (int stars = 1; stars <= 5; stars++) {
            // The spin is driven directly with a 200 bet, and the handler's msg.what carries the
            // win: 200 times 0.5, 1.2, 10, 20 and 100 gives the expected list.
            spinner().spin(stars, handler, 200);
            idleFor(10000);
        }
        assertEquals(Arrays.asList(100, 240, 2000, 4000, 20000), won);
    }

    @org.junit.Test
    public void fiveStarsThrowTheBingoStars() throws Exception {
        Test.DEBUG_MODE = true;
        start();
        // Each add-money debug case is expected to add 10000 coins: 1000 to 11000, then 21000.
        click(R.id.debug_tc_add_money);
        idleFor(10000);
        assertEquals("11000", text(R.id.tv_earned));
        // The first frame animator under lay_top is expected to change its drawable within 100 ms,
        // showing the stars animate.
        FrameImageAnimator left = find((ViewGroup) activity.findViewById(R.id.lay_top));
        Drawable frame = left.getDrawable();
        idleFor(100);
        assertNotSame(frame, left.getDrawable());
        click(R.id.debug_tc_add_money);
        idleFor(10000);
        assertEquals("21000", text(R.id.tv_earned));
    }

    private FrameImageAnimator find(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            if (v instanceof FrameImageAnimator) return (FrameImageAnimator) v;
            // Recurses depth first and returns the first FrameImageAnimator in child order; a
            // matching subtree is searched twice, once to test and once to return.
            if (v instanceof ViewGroup && find((ViewGroup) v) != null) return find((ViewGroup) v);
        }
        return null;
    }

    @org.junit.Test
    public void betAboveTheBalanceShowsNoMoreCoinsAndItsAdPaysAThousand() throws Exception {
        start();
        idleFor(1100);
        // Four next steps raise the bet to 10000, above the 1000 balance. The start tap is then
        // expected to show the no-more-coins banner and take nothing, and the banner's ad adds
        // 1000, giving 2000.
        for (int i = 0; i < 4; i++) click(R.id.slots_bet_next);
        click(R.id.slots_start);
        idleFor(100);
        assertTrue(shown(R.id.no_more_coins_banner));
        assertEquals("1000", text(R.id.tv_earned));

        click(R.id.no_more_coins_button);
        watchAd();
        idleFor(1600);
        assertFalse(shown(R.id.no_more_coins_banner));
        assertEquals("2000", text(R.id.tv_earned));
    }

    @org.junit.Test
    public void setTwoShowsItsStatusAndWonAmount() throws Exception {
        // Set 2 is picked before start(). After the 100 bet the balance is 900, so the final
        // balance must equal 900 plus the won amount the layout shows.
        BaseActivity.SLOTS_SET = 2;
        start();
        click(R.id.banner_click_blocker);
        click(R.id.slots_start);
        assertEquals(activity.getString(R.string.slots_set2_waiting_slots), text(R.id.slots_set2_status));
        assertFalse(shown(R.id.slots_set2_won_lay));
        idleFor(10000);
        assertEquals(activity.getString(R.string.slots_set_congratulations), text(R.id.slots_set2_status));
        assertTrue(shown(R.id.slots_set2_won_lay));
        int won = Integer.parseInt(text(R.id.slots_set2_won));
        assertEquals(900 + won, Integer.parseInt(text(R.id.tv_earned)));
        assertTrue(((ImageView) activity.findViewById(R.id.slots_set2_line1)).getDrawable() instanceof AnimationDrawable);
    }
}
