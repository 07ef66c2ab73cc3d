package com.dorvino.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.dorvino.base.R;
import com.dorvino.base.slots.SpinnerComplete;
import com.dorvino.base.utils.Prefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SlotsTest extends AppTest {

    @Before
    public void slotsMode() {
        BaseActivity.SLOTS_MODE = true;
    }

    private SpinnerComplete spinner() {
        ViewGroup lay_button = (ViewGroup) activity.findViewById(R.id.lay_button);
        for (int i = 0; i < lay_button.getChildCount(); i++)
            if (lay_button.getChildAt(i) instanceof SpinnerComplete) return (SpinnerComplete) lay_button.getChildAt(i);
        return null;
    }

    private int balance() {
        return Integer.parseInt(text(R.id.tv_earned));
    }

    @Test
    public void spinTakesTheBetStopsAndPaysTheWin() throws Exception {
        start();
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
            int won = balance() - (before - 100);
            assertTrue("won " + won, won == 50 || won == 120 || won == 1000 || won == 2000 || won == 10000);
        }
    }
}
