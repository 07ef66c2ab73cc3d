package com.dorvino.base.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvino.base.R;
import com.dorvino.base.utils.Test;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** Starts BaseActivity as Android would and drives it; puts the static flags back after each test. */
public abstract class AppTest {
    protected ActivityController<BaseActivity> controller;
    protected BaseActivity activity;

    @After
    public void putFlagsBack() {
        Test.CASE = Test.TestCase.NONE;
        Test.DEBUG_MODE = false;
        BaseActivity.SLOTS_MODE = false;
        BaseActivity.SLOTS_SET = 1;
        UnityPlayerActivity.SHOW_UNITY_BUTTON_ANIMATION = false;
    }

    /** Starts the activity and waits for its background preparation (the waiting animation). */
    protected BaseActivity start() throws Exception {
        controller = Robolectric.buildActivity(BaseActivity.class).setup();
        activity = controller.get();
        final ImageView waiting_icon = (ImageView) activity.findViewById(R.id.waiting_icon);
        waitFor(() -> waiting_icon.getDrawable() != null);
        return activity;
    }

    /** Runs the main looper for ms of its clock. */
    protected void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }

    /** Runs the main looper until the condition holds, letting background threads work. */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** As when the ad network's own video screen covers the activity and closes. */
    protected void watchAd() {
        controller.pause().resume();
    }

    protected void click(int id) {
        activity.findViewById(id).performClick();
    }

    protected String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected boolean shown(int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    protected void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** The app's own log lines that contain the given text. */
    protected List<String> logs(String contains) {
        List<String> res = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("debug_base"))
            if (item.msg.contains(contains)) res.add(item.msg);
        return res;
    }
}
