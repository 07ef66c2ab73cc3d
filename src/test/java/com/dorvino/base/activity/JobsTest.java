package com.dorvino.base.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.dorvino.base.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JobsTest {

    @Test
    public void startShowsEmptyBalance() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0.00", ((TextView) activity.findViewById(R.id.tv_earned)).getText().toString());
        assertEquals(0.5f, activity.findViewById(R.id.lay_withdraw).getAlpha(), 0.001f);
    }
}
