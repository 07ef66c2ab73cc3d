/*
 * Runs the main reward screen, where taps start rewarded ads and each accepted reward raises a
 * balance stored through Utils. The balance is either a cents counter with a withdrawal form or,
 * when SLOTS_MODE is set, a coin count spent on slot spins. A tap goes through onClick and
 * clickGetCoin to showNextAd from AdsActivity. The overridden hooks (waitingForAds, readyForShow,
 * getRewarded, userDeclinedToViewAd, updateHasAdsState) then drive the waiting banner, the reward
 * timer and the screen theme. pennyEarned credits the balance, saves it, redraws it and reopens
 * the can_process_clicks gate that clickGetCoin closed. Every overlay banner shares one container,
 * raised by showBanner over a blurred screenshot, while a startup license check stores the flag
 * that canWithdraw reads.
 */
package com.dorvino.base.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.appodeal.ads.Appodeal;
import com.facebook.common.util.UriUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.Policy;
import com.google.android.vending.licensing.ServerManagedPolicy;
import com.dorvino.base.R;
import com.dorvino.base.ads.AdsManager;
import com.dorvino.base.animation.UnityAnimation;
import com.dorvino.base.app.Application;
import com.dorvino.base.receiver.ConnectionReceiver;
import com.dorvino.base.slots.SpinnerComplete;
import com.dorvino.base.utils.Anim;
import com.dorvino.base.utils.Blur;
import com.dorvino.base.utils.Prefs;
import com.dorvino.base.utils.Test;
import com.dorvino.base.utils.Utils;
import com.supersonic.mediationsdk.logger.LogListener;
import com.supersonic.mediationsdk.logger.SupersonicLogger;
import com.supersonic.mediationsdk.sdk.Supersonic;
import com.supersonic.mediationsdk.sdk.SupersonicFactory;
import com.supersonicads.sdk.SSAAdvertiser;
import com.supersonicads.sdk.SSAFactory;

import net.ellerton.japng.android.api.PngAndroid;

import java.io.InputStream;

public class BaseActivity extends AdsActivity implements View.OnClickListener {

    /**
     * Milliseconds per second, used to scale every timer length in this class; for example 10 *
     * SEC is the 10000 ms minimum gap between rewards.
     */
    private static final int SEC = 1000;

    private static final boolean SHOW_APNG_BUTTON_ANIMATION = false;

    /**
     * When true, prepareAnimation decodes the looping animated PNG asset once and puts it on the
     * waiting banner icon. It is public and non-final, so its value at the time of each call is
     * what counts.
     */
    public static boolean SHOW_APNG_WAITING_ANIMATION = true;

    /**
     * Switches the screen between the cents counter and the slot machine. It must be set before
     * onCreate, because slots_spinner is built only if it was true during setupViews, and later
     * code dereferences the spinner whenever the flag is true.
     */
    public static boolean SLOTS_MODE = false;
    /**
     * Picks the slots skin variant. Set 2 turns on the status and win labels in setSlotsSet2Status
     * and suppresses the penny popup. Set 1 gives the hint text a layout weight of 3.
     */
    public static int SLOTS_SET = 1;

    /**
     * The three bottom-area contents, which exclude one another; setBottomState applies one of
     * them.
     */
    private enum BottomState { NORMAL, COMEBACK, ENTER_EMAIL }

    private TextView tv_dollar_sign;
    private TextView tv_earned;

    private TextView tv_subtitle;
    private TextView tv_hit_hint;

    private View lay_top;
    private View title;

    private TextView tv_withdraw;
    private TextView tv_check_connection_label;
    private TextView tv_waiting_label;

    private ImageView get_coin;

    private View lay_button;
    private ImageButton slots_start;
    private SpinnerComplete slots_spinner;

    private View lay_withdraw;
    private View view_withdraw;

    private View enjoy_banner;
    private View no_network_banner;
    private View no_more_coins_banner;

    private View banner;
    private View banner_overlay;
    private ImageView banner_back;
    private View waiting_banner;
    private ImageView waiting_icon;

    private ImageView coin;

    private View debug_panel;

    private View penny_earned_view;
    private ImageView penny_earned_bg;
    private TextView penny_earned_label;

    private View lay_process_withdrawal;
    private EditText edit_email;

    private WebView terms_web_view;

    private View lay_bottom;
    private ImageView bg_normal;
    private ImageView bg_top;
    private ImageView bg_bottom;
    private ImageView bg_top_left_under;
    private ImageView bg_top_left_over;
    private ImageView bg_top_right_under;
    private ImageView bg_top_right_over;

    private View lay_come_back;
    private TextView tv_come_back_label;
    private TextView tv_come_back_time;

    private View animation_view;

    /**
     * The activity itself, kept in a field so anonymous timers, tasks and callbacks can pass it
     * where a Context is needed.
     */
    private Context context = this;

    /**
     * Assigned in initSupersonic. onResume and onPause forward lifecycle calls to it only while it
     * is non-null.
     */
    private Supersonic mMediationAgent;

    /**
     * Created only when the license key resource is not "0". Otherwise it and its callback stay
     * null, and checkLicense and onDestroy skip them.
     */
    private LicenseChecker mLicenseChecker;
    private LicenseCheckerCallback mLicenseCheckerCallback;

    /**
     * Created lazily on the background thread of prepareAnimation, and only when
     * SHOW_UNITY_BUTTON_ANIMATION is on.
     */
    private UnityAnimation animation_object;
    private AnimationDrawable button_animation = null;
    /**
     * Decoded once by prepareAnimation and reused for every waiting banner. freeMemory drops the
     * reference.
     */
    private AnimationDrawable waiting_animation = null;

    private boolean was_first_click = false;
    /**
     * Starts true and is set true again when prepareAnimation succeeds. playButtonAnimation drops
     * a reward while it is false, and the waiting poller watches it.
     */
    private boolean animation_ready = true;
    /**
     * Gate between an accepted tap and its outcome. clickGetCoin clears it. pennyEarned and
     * userDeclinedToViewAd reopen it, and onResume resets it to hasMoreAds().
     */
    private boolean can_process_clicks = true;
    /**
     * In-memory copy of the stored balance: cents in normal mode, coins in slots mode. Writes go
     * through Utils.setBalance so the value survives restarts.
     */
    private int cents_earned;

    /**
     * One-shot delay built in init. Each accepted reward starts it, and its finish credits the
     * balance through pennyEarned().
     */
    private CountDownTimer pennyEarnedTimer;

    private ProgressDialog animation_loading_dialog;

    /**
     * Non-null only while the waiting banner is polling for animation readiness; this keeps a
     * second poller from starting.
     */
    private CountDownTimer animation_ready_timer = null;
    /**
     * Countdown to the end of the day, shown while no ads remain. It is null whenever it is not
     * running.
     */
    private CountDownTimer come_back_timer = null;

    /**
     * Last value applied by updateHasAdsState. withdrawalCloseClick replays it so that closing the
     * email form brings back the matching theme and bottom state.
     */
    private boolean has_more_ads_saved = true;

    /**
     * Current slot stake. The prev and next buttons move it along the ladder 100, 200, 500, 1000,
     * 10000.
     */
    private int slots_bet = 100;

    /**
     * Created on the main thread in onCreate, and only when licensing is on. badLicense posts to
     * it so the dialog is built on the main thread whatever thread the license callback runs on.
     */
    private Handler main_tread_handler;

    private void checkLicense() {
        // Does nothing when licensing is off. A check already running is not cancelled, so
        // dontAllow with RETRY can chain new checks.
        if (mLicenseChecker != null)
            mLicenseChecker.checkAccess(mLicenseCheckerCallback);
    }

    private void badLicenseInner() {

        // Builds a plain alert whose OK button only closes it. It touches UI, so it must run on
        // the main thread.
        AlertDialog.Builder adb = new AlertDialog.Builder(context);
        adb.setTitle(getString(R.string.license_title));
        adb.setMessage(getString(R.string.license_bad_message));
        adb.setPositiveButton(getString(R.string.ok), null);
        adb.show();
    }

    private void badLicense() {
        // With no handler, licensing was never set up, so the only caller reaching here is
        // withdrawalClick on the main thread, and the alert is shown inline.
        if (main_tread_handler == null)
            badLicenseInner();
        else
            main_tread_handler.post(new Runnable() {
                @Override
                public void run() {
                    badLicenseInner();
                }
            });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before setupViews, since every findViewById there reads from it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Test.CASE is static, so a debug case chosen in an earlier instance would otherwise carry
        // over into this one.
        Test.CASE = Test.TestCase.NONE;

        String license_RSA_key = getString(R.string.license_RSA_key);
        // A key string of "0" turns licensing off entirely: no handler, policy or checker is
        // created.
        if (!license_RSA_key.equals("0")) {

            // Salt for the license cache obfuscator
            byte[] SALT = new byte[] {
                    0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
            };

            // Built while onCreate runs on the main thread, so it is bound to the main looper.
            main_tread_handler = new Handler();

            mLicenseCheckerCallback = new MyLicenseCheckerCallback();
            // The server-managed policy caches license responses locally, keyed to this package
            // name and the device id. MyLicenseCheckerCallback receives the result.
            mLicenseChecker = new LicenseChecker(this, new ServerManagedPolicy(this, new
                    AESObfuscator(SALT, getPackageName(), Utils.getDeviceId(context))), license_RSA_key);
            checkLicense();
        }

        // Loaded before setupViews because setupViews ends with updateEarned, which shows this
        // value.
        cents_earned = Utils.getBalance(context);

        setupViews();

        init();
    }

    private void init() {

        int penny_earned_delay = getResources().getInteger(R.integer.penny_earned_delay);
        // The tick interval equals the total length, so onTick has nothing to do and the timer
        // acts as a single delay. After penny_earned_delay ms, onFinish credits one unit.
        pennyEarnedTimer = new CountDownTimer(penny_earned_delay, penny_earned_delay) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                pennyEarned();
            }
        };

        // The ad SDKs are set up after the views exist. Utils also receives user data once per
        // activity creation.
        initSupersonic();

        initAppodeal();

        Utils.sendUserData(context);
    }

    private void initAppodeal() {

        // An id of "0" skips ad SDK setup.
        String id = getString(R.string.appodeal_id);
        if (!id.equals("0"))
            Appodeal.initialize(this, id, 128);
    }

    private void initSupersonic() {

        Utils.elog("*** INITIALIZING SUPERSONIC ...");

        mMediationAgent = SupersonicFactory.getInstance();

        // Sends SDK log lines to Utils.elog with the SDK's tag in brackets, so they appear beside
        // this class's own log output.
        mMediationAgent.setLogListener(new LogListener() {
            @Override
            public void onLog(SupersonicLogger.SupersonicTag supersonicTag, String message, int i) {
                Utils.elog("*** SUPERSONIC LOG: (" + supersonicTag.toString() + ") " + message);
            }
        });

        // Reports an app start to the advertiser side of the SDK on every onCreate.
        SSAAdvertiser mSSAAdvertiser = SSAFactory.getAdvertiserInstance();
        mSSAAdvertiser.reportAppStarted(this);

        Utils.elog("*** INITIALIZING SUPERSONIC - DONE!");
    }

    private void setupViews() {

        // Binds every view once. Later code assumes these fields are non-null, so ids missing from
        // the layout fail on first use.
        get_coin = (ImageView) findViewById(R.id.get_coin);

        tv_dollar_sign = (TextView) findViewById(R.id.tv_dollar_sign);
        tv_earned = (TextView) findViewById(R.id.tv_earned);
        tv_subtitle = (TextView) findViewById(R.id.subtitle);

        title = findViewById(R.id.title);
        tv_hit_hint = (TextView) findViewById(R.id.hit_hint);

        tv_withdraw = (TextView) findViewById(R.id.tv_withdraw_label);
        tv_check_connection_label = (TextView) findViewById(R.id.check_connection_label);
        tv_waiting_label = (TextView) findViewById(R.id.waiting_label);

        lay_withdraw = findViewById(R.id.lay_withdraw);
        view_withdraw = findViewById(R.id.view_withdrawal);

        penny_earned_view = findViewById(R.id.penny_earned_view);

        no_network_banner = findViewById(R.id.no_network_banner);
        enjoy_banner = findViewById(R.id.enjoy_banner);
        no_more_coins_banner = findViewById(R.id.no_more_coins_banner);
        banner = findViewById(R.id.banner);
        banner_overlay = findViewById(R.id.banner_overlay);
        banner_back = (ImageView) findViewById(R.id.banner_back);
        waiting_banner = findViewById(R.id.waiting_banner);
        waiting_icon = (ImageView) findViewById(R.id.waiting_icon);

        coin = (ImageView) findViewById(R.id.coin);

        debug_panel = findViewById(R.id.debug_panel);

        bg_normal = (ImageView) findViewById(R.id.background);
        bg_top = (ImageView) findViewById(R.id.background_top);
        bg_bottom = (ImageView) findViewById(R.id.background_bottom);
        bg_top_left_under = (ImageView) findViewById(R.id.background_top_left_under);
        bg_top_left_over = (ImageView) findViewById(R.id.background_top_left_over);
        bg_top_right_under = (ImageView) findViewById(R.id.background_top_right_under);
        bg_top_right_over = (ImageView) findViewById(R.id.background_top_right_over);

        lay_come_back = findViewById(R.id.lay_come_back);
        tv_come_back_label = (TextView) findViewById(R.id.come_back_label);
        tv_come_back_time = (TextView) findViewById(R.id.come_back_time);

        penny_earned_bg = (ImageView) findViewById(R.id.penny_earned_bg);
        penny_earned_label = (TextView) findViewById(R.id.penny_earned_label);

        lay_process_withdrawal = findViewById(R.id.lay_process_withdrawal);
        edit_email = (EditText) findViewById(R.id.edit_email);
        terms_web_view = (WebView) findViewById(R.id.terms_web_view);

        animation_view = findViewById(R.id.animation_view);

        lay_button = findViewById(R.id.lay_button);
        slots_start = (ImageButton) findViewById(R.id.slots_start);
        lay_top = findViewById(R.id.lay_top);


        // All taps are routed to this activity's onClick, which tells them apart by view id.
        get_coin.setOnClickListener(this);
        slots_start.setOnClickListener(this);
        animation_view.setOnClickListener(this);

        findViewById(R.id.debug_tc_animation).setOnClickListener(this);
        findViewById(R.id.debug_tc_waiting).setOnClickListener(this);
        findViewById(R.id.debug_tc_no_connection).setOnClickListener(this);
        findViewById(R.id.debug_tc_add_money).setOnClickListener(this);
        findViewById(R.id.debug_tc_no_more_ads).setOnClickListener(this);
        findViewById(R.id.debug_tc_skip).setOnClickListener(this);

        lay_withdraw.setOnClickListener(this);
        findViewById(R.id.icon_close).setOnClickListener(this);
        findViewById(R.id.button_withdrawal).setOnClickListener(this);
        findViewById(R.id.terms).setOnClickListener(this);

        // Typefaces here are set for normal mode. setupSlots runs later and overrides several of
        // them with the slots fonts.
        Utils.setTypeface(context, tv_dollar_sign, R.string.typeface_pf_din_text_pro_light);
        Utils.setTypeface(context, tv_earned, R.string.typeface_pf_din_text_pro_medium);
        Utils.setTypeface(context, tv_subtitle, R.string.typeface_pf_din_text_pro_light);
        Utils.setTypeface(context, tv_hit_hint, R.string.typeface_pf_din_text_pro_regular);
        Utils.setTypeface(context, tv_withdraw, R.string.typeface_pf_din_text_pro_regular);
        Utils.setTypeface(context, tv_check_connection_label, R.string.typeface_pf_din_text_pro_regular);
        Utils.setTypeface(context, tv_waiting_label, R.string.typeface_pf_din_text_pro_regular);
        Utils.setTypeface(context, tv_come_back_label, R.string.typeface_pf_din_text_pro_regular);
        Utils.setTypeface(context, tv_come_back_time, R.string.typeface_pf_din_text_pro_thin);
        Utils.setTypeface(context, (TextView) findViewById(R.id.button_withdrawal), R.string.typeface_pf_din_text_pro_regular);
        Utils.setTypeface(context, edit_email, R.string.typeface_pf_din_text_pro_regular);

        Utils.restrictText(tv_earned);
        Utils.restrictText(tv_come_back_time);

        findViewById(R.id.watch_to_get_rel).setVisibility(View.GONE);
        findViewById(R.id.slots_title_coin).setVisibility(View.GONE);
        findViewById(R.id.slots_bet_lay).setVisibility(View.GONE);

        // Every overlay starts hidden. The banner overlays come back only through showBanner, and
        // the coin only through throwCoin.
        penny_earned_view.setVisibility(View.GONE);
        waiting_banner.setVisibility(View.GONE);
        no_network_banner.setVisibility(View.GONE);
        no_more_coins_banner.setVisibility(View.GONE);
        banner.setVisibility(View.GONE);
        coin.setVisibility(View.GONE);

        debug_panel.setVisibility(View.GONE);

        findViewById(R.id.debug_panel).setVisibility(View.GONE);

        animation_view.setVisibility(View.GONE);

        slots_start.setVisibility(View.GONE);

        enjoy_banner.setVisibility(View.GONE);

        // Removes the static button so the Unity animation view takes its place.
        if (SHOW_UNITY_BUTTON_ANIMATION)
            unityAnimationShow();

        // The debug panel with test-case buttons is visible only in Test.DEBUG_MODE.
        if (Test.DEBUG_MODE)
            findViewById(R.id.debug_panel).setVisibility(View.VISIBLE);

        if (SLOTS_MODE) {

            // On the first slots launch a welcome banner covers the screen until the click blocker
            // is tapped, which stores KEY_WAS_FIRST_PRESENT so it never shows again.
            if (!Prefs.getBoolean(context, Prefs.KEY_WAS_FIRST_PRESENT))
                showBanner(enjoy_banner, R.color.no_network_overlay);

            // In slots mode the start button replaces the coin button.
            get_coin.setVisibility(View.GONE);

            slots_start.setVisibility(View.VISIBLE);

            // The casts assume lay_button and lay_top are RelativeLayouts in activity_main.
            setupSlots((RelativeLayout)lay_button, (RelativeLayout)lay_top);
        }
        else {
            // Without slots the title has the top area to itself and is centred in its parent.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) title.getLayoutParams();
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            title.setLayoutParams(layoutParams);
        }

        // Runs after the slots branch because NORMAL also shows slots_start when SLOTS_MODE is on.
        setBottomState(BottomState.NORMAL);

        // Padding comes from the overridable getTitlePadding, which is zero on every side by
        // default.
        Rect tp = getTitlePadding();
        title.setPadding(tp.left, tp.top, tp.right, tp.bottom);

        updateEarned();

        // With the button animation on, a non-cancellable progress dialog blocks input. Two
        // Utils.DelayedTask steps of 2 * SEC (2000 ms) each reveal the animation view and start
        // preparation, then close the dialog, about 4 s in all. Without it, preparation starts at
        // once.
        if (SHOW_UNITY_BUTTON_ANIMATION) {

            startLoadingAnimation();

            new Utils.DelayedTask(2 * SEC) {
                @Override
                public void task() {

                    animation_view.setVisibility(View.VISIBLE);

                    prepareAnimation();

                    new Utils.DelayedTask(2 * SEC) {
                        @Override
                        public void task() {
                            stopLoadingAnimation();
                        }
                    };
                }
            };
        }
        else
            prepareAnimation();
    }

    // SLOTS SET 2 ////////////////////////////////////////////////////////////////////////////////

    private void setSlotsSet2Status(String status, String won) {

        // Only skin 2 has these views. A null won shows idle lamps and hides the win row. A
        // non-null won shows the amount and starts the frame animation on both lamp lines.
        if (BaseActivity.SLOTS_SET == 2) {

            ImageView line1 = (ImageView) findViewById(R.id.slots_set2_line1);
            ImageView line2 = (ImageView) findViewById(R.id.slots_set2_line2);
            TextView tv_status = (TextView) findViewById(R.id.slots_set2_status);

            TextView tv_won = (TextView) findViewById(R.id.slots_set2_won);
            View won_lay = findViewById(R.id.slots_set2_won_lay);

            tv_status.setText(status);

            // The casts to AnimationDrawable rely on slots_set2_line_anim being an animation-list
            // drawable.
            if (won != null) {
                won_lay.setVisibility(View.VISIBLE);
                tv_won.setText(won);
                line1.setImageResource(R.drawable.slots_set2_line_anim);
                ((AnimationDrawable)line1.getDrawable()).start();
                line2.setImageResource(R.drawable.slots_set2_line_anim);
                ((AnimationDrawable)line2.getDrawable()).start();
            }
            else {
                won_lay.setVisibility(View.GONE);
                line1.setImageResource(R.drawable.slots_set2_lamps1);
                line2.setImageResource(R.drawable.slots_set2_lamps2);
            }
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////

    private void setupSlots(RelativeLayout place_slots, RelativeLayout place_bingo) {

        // Builds the spinner so it fills the button area and hands it the top area for its bingo
        // display, then restyles the header, background, withdrawal row and hint for slots.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        slots_spinner = new SpinnerComplete(context, getLayoutInflater());
        place_slots.addView(slots_spinner, lp);
        slots_spinner.setPlaceBingo(place_bingo);

        ///////////////////////////////////////////////////////////////////////////////////

        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        // The subtitle sits above the title and overlaps it by 15 dp through the negative bottom
        // margin.
        lp1.addRule(RelativeLayout.ABOVE, R.id.title);
        lp1.setMargins(0, 0, 0, - Utils.dpToPx(15));
        tv_subtitle.setLayoutParams(lp1);

        tv_dollar_sign.setTextSize(TypedValue.COMPLEX_UNIT_SP, 27.000002f);
        tv_earned.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);

        ///////////////////////////////////////////////////////////////////////////////////

        tv_dollar_sign.setTextColor(getResources().getColor(R.color.subtitle_normal));
        // The balance is shown as a bare coin count, so the dollar sign and subtitle are hidden
        // and the coin icon is shown instead.
        tv_dollar_sign.setText("$ ");
        tv_dollar_sign.setVisibility(View.GONE);
        tv_subtitle.setVisibility(View.GONE);

        findViewById(R.id.slots_title_coin).setVisibility(View.VISIBLE);
        findViewById(R.id.slots_bet_lay).setVisibility(View.VISIBLE);

        // Starts with an empty status and idle lamps.
        setSlotsSet2Status("", null);

        ///////////////////////////////////////////////////////////////////////////////////

        String s = getString(R.string.hit_hint);

        // Replaces the first "[icon]" placeholder in the hint with a 30 dp slots icon. For a hint
        // of the form "Tap [icon]", idx is 4 and the span covers chars 4 to 10, the 6 chars of the
        // placeholder. A hint without it keeps the text set by the layout.
        int idx = s.indexOf("[icon]");
        if (idx >= 0) {

            SpannableString ss = new SpannableString(s);

            Drawable d = getResources().getDrawable(R.drawable.slots_icon);
            int SZ = Utils.dpToPx(30);
            // ImageSpan draws the drawable inside its bounds, so without setBounds the icon would
            // have zero size.
            d.setBounds(0, 0, SZ, SZ);

            ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BOTTOM);
            ss.setSpan(span, idx, idx + "[icon]".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            tv_hit_hint.setText(ss);
        }

        // The plain ImageView goes black, and the real background loads through the drawee view
        // instead.
        bg_normal.setImageResource(android.R.color.black);

        SimpleDraweeView bg_normal_drawee = (SimpleDraweeView) findViewById(R.id.bg_normal_drawee);
        // A res-scheme URI whose path is the decimal resource id, which the drawee resolves from
        // the app's own resources.
        Uri uri = new Uri.Builder().scheme(UriUtil.LOCAL_RESOURCE_SCHEME)
                .path(String.valueOf(R.drawable.bg_normal))
                .build();
        bg_normal_drawee.setImageURI(uri);
        bg_normal_drawee.setVisibility(View.VISIBLE);

        ///////////////////////////////////////////////////////////////////////////////////

        lay_process_withdrawal.setBackgroundColor(getResources().getColor(R.color.withdrawal_back));

        // The cast assumes the withdrawal form's parent is a LinearLayout.
        LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams)lay_process_withdrawal.getLayoutParams();

        llp.setMargins(0, Utils.dpToPx(20), 0, 0);

        lay_process_withdrawal.setLayoutParams(llp);

        ImageView paypal_icon = (ImageView) findViewById(R.id.paypal_icon);

        paypal_icon.setBackgroundResource(R.drawable.bg_withdraw);

        paypal_icon.setPadding(Utils.dpToPx(10), Utils.dpToPx(1), Utils.dpToPx(10), Utils.dpToPx(1));

        findViewById(R.id.withdrawal_outer).setBackgroundColor(getResources().getColor(android.R.color.transparent));

        RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams)findViewById(R.id.withdrawal_outer).getLayoutParams();
        lp2.topMargin = lp2.bottomMargin = Utils.dpToPx(10);
        findViewById(R.id.withdrawal_outer).setLayoutParams(lp2);

        // The instanceof check leaves the hint alone in layouts whose parent is not a
        // LinearLayout, where the cast would throw.
        if (SLOTS_SET == 1) {
            if (tv_hit_hint.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams llp1 = (LinearLayout.LayoutParams) tv_hit_hint.getLayoutParams();
                llp1.weight = 3;
                tv_hit_hint.setLayoutParams(llp1);
            }
        }

        // Slots mode has no cash withdrawal row. The watch-to-get row takes its place and runs the
        // same ad flow as the coin button.
        findViewById(R.id.withdrawal_outer).setVisibility(View.GONE);
        findViewById(R.id.watch_to_get_rel).setVisibility(View.VISIBLE);
        findViewById(R.id.watch_to_get_rel).setOnClickListener(this);

        findViewById(R.id.slots_bet_prev).setOnClickListener(this);
        findViewById(R.id.slots_bet_next).setOnClickListener(this);

        // All three ids go to onClick. The no-more-coins button starts an ad, and the blocker
        // handles taps on the banner area.
        findViewById(R.id.no_more_coins_button).setOnClickListener(this);
        findViewById(R.id.no_more_coins_banner).setOnClickListener(this);
        findViewById(R.id.banner_click_blocker).setOnClickListener(this);

        updateSlotsBet();

        // Set last, so these fonts win over the ones applied in setupViews.
        Utils.setTypeface(context, (TextView) findViewById(R.id.watch_to_get_label), R.string.typeface_roboto_regular);

        Utils.setTypeface(context, tv_subtitle, R.string.typeface_roboto_regular);

        Utils.setTypeface(context, tv_dollar_sign, R.string.typeface_roboto_light);
        Utils.setTypeface(context, tv_earned, R.string.typeface_roboto_light);
    }

    private void startLoadingAnimation() {

        // Not cancellable, so the user cannot dismiss it while the animation is loading.
        animation_loading_dialog = new ProgressDialog(context);
        animation_loading_dialog.setCancelable(false);
        animation_loading_dialog.setMessage("Loading, please wait...");
        animation_loading_dialog.show();
    }

    private void stopLoadingAnimation() {

        // Cancelling can throw, for example when the dialog was never created and the field is
        // null, and the exception is swallowed.
        try {
            animation_loading_dialog.cancel();
        }
        catch (Exception ignored) {}
    }

    private boolean canWithdraw() {

        // The threshold is 2500 units, so in normal mode 2499 (24.99) is refused and 2500 (25.00)
        // is allowed. Outside debug mode a good-license flag stored by the license callback is
        // also required.
        if (Test.DEBUG_MODE)
            return cents_earned >= 2500;
        else
            return cents_earned >= 2500 && Prefs.getBoolean(context, "KEY_GOOD_LICENSE");
    }

    private void updateWithdraw() {

        // Only the alpha changes. The row stays clickable, and withdrawalClick checks again.
        if (canWithdraw())
            lay_withdraw.setAlpha(1.0f);
        else
            lay_withdraw.setAlpha(0.5f);
    }

    //////////////////////////////////////////////////////////////////////////////////////

    @Override
    protected void waitingForAds() {

        // The ad hook maps onto the waiting banner: shown while an ad loads, removed once it is
        // ready.
        waiting(true);
    }

    @Override
    protected void readyForShow() {

        waiting(false);
    }

    @Override
    protected boolean isWaitingForAd() {
        // Waiting means both the shared banner container and the waiting banner inside it are
        // visible.
        return banner.getVisibility() == View.VISIBLE && waiting_banner.getVisibility() == View.VISIBLE;
    }

    @Override
    protected void userDeclinedToViewAd() {

        // No reward will follow, so the click gate reopens here rather than in pennyEarned.
        can_process_clicks = true;
    }

    @Override
    protected void getRewarded() {

        // Rate limit: a reward counts only if at least 10 * SEC (10000 ms) have passed since the
        // last stored reward time. With the last reward at t, a reward at t+9000 is logged and
        // skipped, and one at t+10000 plays. TEST_ANIMATION bypasses the check.
        if (Test.CASE == Test.TestCase.TEST_ANIMATION ||
                System.currentTimeMillis() - Prefs.getLong(context, Prefs.KEY_LAST_REWARD_TS) >= 10 * SEC) {

            playButtonAnimation();
            Prefs.putLong(context, Prefs.KEY_LAST_REWARD_TS, System.currentTimeMillis());
        }
        else {

            Utils.elog("*** ANTI-CHEAT (!!!) - time less than 10 SEC, reward skipped");
        }
    }

    ////////////////////////////////////////////////////////////////////

    private void clickGetCoin() {

        Application.printMemory();

        // Taps are ignored while the reels are still spinning.
        if (SLOTS_MODE && slots_spinner.isSpinning())
            return;

        // Debug cases short-circuit the ad flow. TEST_ANIMATION fakes a reward, TEST_WAITING only
        // raises the waiting banner, and other cases fall through to the normal path.
        if (Test.CASE != Test.TestCase.NONE) {

            switch (Test.CASE) {
                case TEST_ANIMATION: {

                    if (SHOW_UNITY_BUTTON_ANIMATION)
                        if (animation_object == null || !animation_object.isReady())
                            prepareAnimation();

                    getRewarded();

                    return;
                }

                case TEST_WAITING: {

                    waiting(true);

                    return;
                }

                default:
                    break;
            }
        }

        // Taps after the first accepted one are ignored until the reward is credited, the ad is
        // declined, or onResume resets the gate.
        if (!can_process_clicks) {

            Utils.dlog("clickGetCoin - SKIPPED!");
            return;
        }

        can_process_clicks = false;

        Utils.dlog("clickGetCoin");

        if (SHOW_UNITY_BUTTON_ANIMATION)
            if (animation_object == null || !animation_object.isReady())
                prepareAnimation();

        if (SLOTS_MODE) {

            // The spinner is reset before an ad is requested, so the next spin starts from a clean
            // state.
            slots_spinner.reset();
        }

        // Inherited from AdsActivity. The outcome comes back later through the overridden hooks
        // above.
        showNextAd();
    }
    ////////////////////////////////////////

    protected String getNextAnimation() {

        // Overridable hook; this class answers with a fixed asset file name.
        return "button_animation.png";
    }

    protected boolean needRefreshAnimation() {

        // Overridable hook; false by default.
        return false;
    }

    private void prepareAnimation() {

        Utils.elog("preparing animation...");

        // The slow work runs in doInBackground. Any exception is turned into its toString text and
        // shown by onPostExecute as a debug toast. On success the start controls are revealed.
        new AsyncTask<String, String, String>() {

            @Override
            protected String doInBackground(String... params) {

                try {

                    // The Unity animation object is reused across calls and prepared only while it
                    // reports not ready.
                    if (SHOW_UNITY_BUTTON_ANIMATION) {

                        if (animation_object == null)
                            animation_object = new UnityAnimation();

                        if (!animation_object.isReady()) {

                            animation_object.prepare();
                        }
                    }

                    // Decoded only once. Later calls skip it while waiting_animation is set.
                    if (SHOW_APNG_WAITING_ANIMATION)
                        if (waiting_animation == null) {

                            Drawable d;
                            // try-with-resources closes the asset stream even when decoding
                            // throws.
                            try (InputStream is = Utils.openStream(context,
                                    Uri.parse("file:///android_asset/waiting_animation_loop.png"))) {
                                d = PngAndroid.readDrawable(context, is);
                            }

                            // Only an animated result is kept, set to loop. Anything else leaves
                            // waiting_icon with its layout image.
                            if (d != null)
                                if (d instanceof AnimationDrawable) {

                                    waiting_animation = (AnimationDrawable)d;
                                    waiting_animation.setOneShot(false);
                                }
                        }

                    return null;
                }
                catch (Exception e) {

                    return e.toString();
                }
            }

            @Override
            protected void onPostExecute(String error) {

                // The toast carries the exception text, and animation_ready is left as it was.
                if (error != null)
                    Toast.makeText(context, "(DEBUG) " + error, Toast.LENGTH_LONG).show();
                else {

                    // Start controls appear only once preparation has finished.
                    if (SLOTS_MODE)
                        Anim.showView(slots_start);
                    Anim.showView(tv_hit_hint);

                    animation_ready = true;

                    Utils.elog("animation ready!");

                    // The decoded drawable is attached here because views may only be changed on
                    // the main thread.
                    if (SHOW_APNG_WAITING_ANIMATION)
                        if (waiting_animation != null) {

                            waiting_icon.setImageDrawable(waiting_animation);
                        }

                    // In the animation test case, finishing preparation fires a reward at once, so
                    // each debug tap ends in a credit.
                    if (Test.CASE == Test.TestCase.TEST_ANIMATION)
                        getRewarded();
                }
            }
        }.execute();
    }

    private void playButtonAnimation() {

        // A reward that arrives before preparation finishes is logged and dropped, so neither the
        // animation nor the credit timer starts.
        if (!animation_ready)
            Utils.elog("NEED TO REWARD BUT ANIMATION IS NOT READY YET!");
        else {

            // The delay comes from a resource in normal mode and is 0 in slots mode.
            int delay = getResources().getInteger(R.integer.button_animation_delay);

            if (SLOTS_MODE)
                delay = 0;

            // Zero becomes 1 ms, so the timer is always built with a positive length and interval.
            if (delay == 0)
                delay = 1;

            new CountDownTimer(delay, delay) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {

                    if (SHOW_UNITY_BUTTON_ANIMATION) {

                        unityAnimationStop();

                        unityAnimationStart();

                        Utils.elog("anim started!");
                    }
                }
            }.start();

            // The credit runs on its own timer, apart from the animation delay above, so its
            // timing depends only on penny_earned_delay.
            pennyEarnedTimer.start();
        }
    }

    //////////////////////////////////////////////////////////////////////////////

    private void showNoMoreCoinsDialog() {

        Utils.elog("no more coins dialog");

        // Reuses the no-network overlay color for this banner.
        showBanner(no_more_coins_banner, R.color.no_network_overlay);
    }

    private void slotsSpin() {

        // Spin requests during a spin are ignored, so the bet cannot be taken twice.
        if (slots_spinner.isSpinning())
            return;

        // Checked against the stored balance. With 350 stored, a bet of 500 opens the
        // no-more-coins banner, while a bet of 200 goes ahead.
        if (slots_bet > Utils.getBalance(context)) {

            showNoMoreCoinsDialog();
        }
        else {

            // The bet is re-read from storage and taken before the spin. With 350 stored and a bet
            // of 200, 150 is saved and shown at once, and any win is added later by pennyEarned.
            cents_earned = Utils.getBalance(context);
            cents_earned -= slots_bet;
            Utils.setBalance(context, cents_earned);
            updateEarned();

            Utils.elog("anim started!");

            findViewById(R.id.slots_bet_lay).setAlpha(0.5f);

            setSlotsSet2Status(getString(R.string.slots_set2_waiting_slots), null);

            // When the parent reports no more ads, the overload with a leading argument of 1 is
            // used; otherwise the plain overload is.
            if (!hasMoreAds()) {

                // Each message's what field is the amount won, which pennyEarned credits on the
                // main thread.
                slots_spinner.spin(1, new Handler(new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {

                        pennyEarned(msg.what);

                        // Returning false lets the Handler's own handleMessage run afterwards too.
                        return false;
                    }
                }), slots_bet);
            }
            else {

                slots_spinner.spin(new Handler(new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {

                        pennyEarned(msg.what);

                        return false;
                    }
                }), slots_bet);
            }
        }
    }

    private void pennyEarned() {

        // Fixed credit per reward: 1000 coins in slots mode, otherwise one cent, so 0.24 becomes
        // 0.25.
        if (SLOTS_MODE)
            pennyEarned(1000);
        else
            pennyEarned(1);
    }

    private void pennyEarned(int cents) {

        // Skin 2 reports wins in its status labels instead of the popup.
        if (SLOTS_SET != 2)
            Anim.showHide(penny_earned_view);

        // Added to the in-memory balance, then saved and redrawn, so the stored and shown values
        // match.
        cents_earned += cents;

        Utils.setBalance(context, cents_earned);
        updateEarned();

        // Reopens the click gate that clickGetCoin closed.
        can_process_clicks = true;

        Utils.elog("penny earned!");

        if (SLOTS_MODE)
            findViewById(R.id.slots_bet_lay).setAlpha(1.0f);

        // Sets the win row; it only appears on skin 2.
        setSlotsSet2Status(getString(R.string.slots_set_congratulations), "" + cents);
    }

    private void updateEarned() {

        // Normal mode splits cents into dollars and two-digit cents: 2507 shows as "25.07" and 5
        // as "0.05". Slots mode shows the raw count, so 2507 stays "2507".
        String format = "%d.%02d";

        if (SLOTS_MODE) {

            format = "%d";

            tv_earned.setText(String.format(format, cents_earned));
        }
        else {

            tv_earned.setText(String.format(format, cents_earned / 100, cents_earned % 100));
        }

        // Keeps the withdrawal row's dimming in step with every balance redraw.
        updateWithdraw();
    }

    private void testCaseClick(Test.TestCase tc) {

        // Test.CASE is static, so the chosen case governs clickGetCoin and prepareAnimation until
        // another debug button changes it.
        debug_panel.setVisibility(View.GONE);
        Test.CASE = tc;

        switch (tc) {
            case TEST_WAITING: {

                waiting(true);

                prepareAnimation();
                break;
            }

            case TEST_ANIMATION: {

                Toast.makeText(context, "Just keep clicking!", Toast.LENGTH_SHORT).show();
                break;
            }

            case ADD_MONEY: {

                // ADD_MONEY acts once and resets the case, so later taps behave normally.
                Test.CASE = Test.TestCase.NONE;

                if (!SLOTS_MODE) {

                    // Adds 2499 and lets the timer add 1. From 0 that gives 2500, shown as
                    // "25.00", exactly the withdrawal threshold.
                    cents_earned += 2499;
                    Utils.setBalance(context, cents_earned);
                    pennyEarnedTimer.start();
                }
                else {
                    // In slots mode the debug credit is a spin with a leading argument of 5 and a
                    // stake of 100, with no stake taken from the balance first.
                    slots_spinner.spin(5, new Handler(new Handler.Callback() {
                        @Override
                        public boolean handleMessage(Message msg) {

                            pennyEarned(msg.what);

                            return false;
                        }
                    }), 100);
                }
                break;
            }

            case NO_CONNECTION: {

                showNoNetworkBanner();
                break;
            }

            case NO_MORE_ADS: {

                // Calls the ad flow directly, skipping the click gate and the spinner checks in
                // clickGetCoin.
                showNextAd();
                break;
            }

            default:
                break;
        }
    }

    private void withdrawalClick() {

        // When withdrawal is unavailable, only a missing license flag gets a message; a balance
        // that is too low is ignored without one.
        if (!canWithdraw()) {

            if (!Prefs.getBoolean(context, "KEY_GOOD_LICENSE"))
                badLicense();
        }
        else {

            // Fills the field with the last email used, or with the placeholder string the first
            // time.
            edit_email.setText(Prefs.getStringDef(context, Prefs.KEY_PAYPAL_EMAIL, context.getString(R.string.email_placeholder)));
            setBottomState(BottomState.ENTER_EMAIL);
        }
    }

    private void withdrawalCloseClick() {

        // Going back to NORMAL and then replaying the saved ad state is needed. Without the
        // replay, a screen that had no ads left would lose its come-back view and dimmed theme.
        setBottomState(BottomState.NORMAL);

        updateHasAdsState(has_more_ads_saved);
    }

    private void withdrawalProcess() {

        // Checked again because the balance or the license flag may have changed since the form
        // opened.
        if (canWithdraw()) {

            final String paypal = edit_email.getText().toString();

            // A bad address stops here with a toast, and nothing is sent.
            if (!Utils.isGoodEmailAddress(paypal)) {

                Toast.makeText(context, getString(R.string.error_bad_email_address), Toast.LENGTH_SHORT).show();
            }
            else {

                new AsyncTask<String, Object, Boolean>() {

                    // Created when the task is constructed on the main thread, and shown from
                    // onPreExecute before the request starts.
                    ProgressDialog pd = new ProgressDialog(context);

                    @Override
                    protected void onPreExecute() {

                        pd.setCancelable(false);
                        pd.setMessage(getString(R.string.loading));
                        pd.show();
                    }

                    @Override
                    protected void onPostExecute(Boolean success) {

                        // Only a successful request deducts the withdrawal amount, saves the
                        // balance, closes the form and remembers the email for next time. A
                        // failure leaves the balance unchanged.
                        if (success) {

                            cents_earned -= AdsManager.CENTS_FOR_WITHDRAWAL;

                            Utils.setBalance(context, cents_earned);
                            updateEarned();

                            withdrawalCloseClick();

                            Prefs.putString(context, Prefs.KEY_PAYPAL_EMAIL, paypal);

                            Toast.makeText(context, getString(R.string.withdrawal_successful), Toast.LENGTH_LONG).show();
                        }
                        else {

                            Toast.makeText(context, getString(R.string.withdrawal_failed), Toast.LENGTH_LONG).show();
                        }

                        // Errors while dismissing the dialog, for example after the window has
                        // gone, are swallowed.
                        try {
                            pd.cancel();
                        }
                        catch (Exception ignored) {}
                    }

                    @Override
                    protected Boolean doInBackground(String... params) {

                        // Runs off the main thread because the request is synchronous; params[0]
                        // is the email passed to execute.
                        return Utils.sendWithdrawalRequestSync(context, params[0]);
                    }
                }.execute(paypal);
            }
        }
    }

    private void termsClick() {

        // Loads the bundled terms page into the overlay WebView; the back button hides it again.
        terms_web_view.loadUrl("file:///android_asset/terms.html");
        terms_web_view.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {

        // Closes one layer per press, in order: the terms page, the no-more-coins banner, then the
        // waiting banner. Only with none of them open does the activity handle back normally.
        if (terms_web_view.getVisibility() == View.VISIBLE)
            terms_web_view.setVisibility(View.GONE);
        else if (no_more_coins_banner.getVisibility() == View.VISIBLE) {

            no_more_coins_banner.setVisibility(View.GONE);
            banner.setVisibility(View.GONE);
        }
        else if (isWaitingForAd())
            waiting(false);
        else
            super.onBackPressed();
    }

    @Override
    public void onClick(View v) {

        // Four different views start the same coin or ad flow.
        if (v.getId() == R.id.get_coin || v.getId() == R.id.animation_view ||
                v.getId() == R.id.watch_to_get_rel || v.getId() == R.id.no_more_coins_button) {

            clickGetCoin();
        }
        else if (v.getId() == R.id.debug_tc_animation) {

            testCaseClick(Test.TestCase.TEST_ANIMATION);
        }
        else if (v.getId() == R.id.debug_tc_waiting) {

            testCaseClick(Test.TestCase.TEST_WAITING);
        }
        else if (v.getId() == R.id.debug_tc_no_connection) {

            testCaseClick(Test.TestCase.NO_CONNECTION);
        }
        else if (v.getId() == R.id.debug_tc_add_money) {

            testCaseClick(Test.TestCase.ADD_MONEY);
        }
        else if (v.getId() == R.id.debug_tc_no_more_ads) {

            testCaseClick(Test.TestCase.NO_MORE_ADS);
        }
        else if (v.getId() == R.id.debug_tc_skip) {

            testCaseClick(Test.TestCase.NONE);
        }
        else if (v.getId() == R.id.lay_withdraw) {

            withdrawalClick();
        }
        else if (v.getId() == R.id.icon_close) {

            withdrawalCloseClick();
        }
        else if (v.getId() == R.id.button_withdrawal) {

            withdrawalProcess();
        }
        else if (v.getId() == R.id.terms) {

            termsClick();
        }
        else if (v.getId() == R.id.slots_start) {

            slotsSpin();
        }
        else if (v.getId() == R.id.slots_bet_prev) {

            slotsSetPrevBet();
        }
        else if (v.getId() == R.id.slots_bet_next) {

            slotsSetNextBet();
        }
        else if (v.getId() == R.id.banner_click_blocker) {

            // The click blocker covers the banner area. In slots mode, tapping it while the
            // no-more-coins banner shows starts an ad.
            if (SLOTS_MODE) {

                if (no_more_coins_banner.getVisibility() == View.VISIBLE)
                    clickGetCoin();
            }

            // Checked on its own: tapping dismisses the welcome banner and stores the flag, so it
            // never appears again.
            if (SLOTS_MODE) {

                if (enjoy_banner.getVisibility() == View.VISIBLE) {

                    enjoy_banner.setVisibility(View.GONE);
                    banner.setVisibility(View.GONE);

                    Prefs.putBoolean(context, Prefs.KEY_WAS_FIRST_PRESENT, true);
                }
            }
        }
    }
    //////////////////////////////////////////////////////////////////////////////////////////////

    private void slotsSetPrevBet() {

        if (slots_spinner.isSpinning())
            return;

        // Steps one rung down the ladder, so 500 becomes 200. At 100, or at any value not listed,
        // the bet stays as it is.
        switch (slots_bet) {

            case 200:
                slots_bet = 100;
                break;
            case 500:
                slots_bet = 200;
                break;
            case 1000:
                slots_bet = 500;
                break;
            case 10000:
                slots_bet = 1000;
                break;
        }

        updateSlotsBet();
    }

    private void slotsSetNextBet() {

        if (slots_spinner.isSpinning())
            return;

        // Steps one rung up, so 1000 becomes 10000. At 10000 the bet stays as it is.
        switch (slots_bet) {

            case 100:
                slots_bet = 200;
                break;
            case 200:
                slots_bet = 500;
                break;
            case 500:
                slots_bet = 1000;
                break;
            case 1000:
                slots_bet = 10000;
                break;
        }

        updateSlotsBet();
    }

    /**
     * Writes the current stake into the bet label.
     */
    private void updateSlotsBet() {

        ((TextView)findViewById(R.id.slots_bet_value)).setText("" + slots_bet);
    }

    //////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    protected void onResume() {
        super.onResume();

        // Registered on every resume and unregistered in onPause, so broadcasts arrive only while
        // the screen is in front.
        registerNetworkStateReceiver();

        // Half a second after resuming, the current connectivity is read directly. This catches
        // changes whose broadcast arrived while the receiver was unregistered.
        new CountDownTimer(500, 500) {
            @Override
            public void onTick(long l) {
            }

            @Override
            public void onFinish() {
                networkStateChanged(ConnectionReceiver.isNetworkAvailable(context));
            }
        }.start();

        // Taps are allowed only while the parent reports ads remaining.
        can_process_clicks = hasMoreAds();

        // Any waiting banner left from before the pause is cleared.
        waiting(false);

        if (mMediationAgent != null) {

            Utils.elog("*** SUPERSONIC - onResume()");
            mMediationAgent.onResume(this);
        }

        // A no-more-coins banner is closed on return, since the user may have come back from
        // watching an ad.
        if (SLOTS_MODE) {

            if (no_more_coins_banner.getVisibility() == View.VISIBLE) {

                banner.setVisibility(View.GONE);
                no_more_coins_banner.setVisibility(View.GONE);
            }
        }
    }

    private void updateComeBackTime() {

        int sec_to_day_end = Utils.getSecondsToTheDayEnd();

        // Splits the seconds left in the day into hours, minutes and seconds. For 3725 that gives
        // 1, 2 and 5, shown as "01:02:05".
        String time = String.format("%02d:%02d:%02d", sec_to_day_end % (60 * 60 * 60) / 3600,
                sec_to_day_end % 3600 / 60, sec_to_day_end % 60);

        tv_come_back_time.setText(Utils.getTimeSpan(context, time));
    }

    private void startComeBackTimer() {

        // Any running countdown is stopped first, so only one timer ever updates the label.
        stopComeBackTimer();

        int sec_to_day_end = Utils.getSecondsToTheDayEnd();

        // Counts down to the end of the day and redraws the label every second. A full day is
        // 86400 * 1000 = 86,400,000 ms, well within int range.
        come_back_timer = new CountDownTimer(sec_to_day_end * SEC, SEC) {
            @Override
            public void onTick(long l) {

                updateComeBackTime();
            }

            @Override
            public void onFinish() {

                // The timer clears its own field when it finishes.
                stopComeBackTimer();
            }
        }.start();
    }

    private void stopComeBackTimer() {

        // Safe to call repeatedly; the field is null whenever no timer is running.
        if (come_back_timer != null) {

            come_back_timer.cancel();
            come_back_timer = null;
        }
    }

    @Override
    protected void updateHasAdsState(boolean has_more_ads) {

        // Slots mode never shows the out-of-ads theme, because coins can still be bet.
        if (SLOTS_MODE && !has_more_ads)
            has_more_ads = true;

        // Saved before the theme is applied, for withdrawalCloseClick to replay.
        has_more_ads_saved = has_more_ads;

        if (has_more_ads) {

            Utils.dlog("updateHasAdsState - true");

            // The dollar sign is hidden in slots mode, so it is only recolored in normal mode.
            if (!SLOTS_MODE)
                tv_dollar_sign.setTextColor(getResources().getColor(R.color.title_normal));

            tv_earned.setTextColor(getResources().getColor(R.color.title_normal));

            tv_subtitle.setTextColor(getResources().getColor(R.color.subtitle_normal));

            get_coin.setImageResource(R.drawable.button_static);

            if (SHOW_UNITY_BUTTON_ANIMATION) {

                unityAnimationStop();
                unityAnimationShow();
            }

            // In slots mode bg_normal stays black because the drawee view shows the background.
            if (!SLOTS_MODE)
                bg_normal.setImageResource(R.drawable.bg_normal);
            bg_top.setImageResource(R.drawable.bg_top);
            bg_bottom.setImageResource(R.drawable.bg_bottom);
            bg_top_left_under.setImageResource(R.drawable.bg_top_left_under);
            bg_top_left_over.setImageResource(R.drawable.bg_top_left_over);
            bg_top_right_under.setImageResource(R.drawable.bg_top_right_under);
            bg_top_right_over.setImageResource(R.drawable.bg_top_right_over);

            setBottomState(BottomState.NORMAL);

            penny_earned_bg.setImageResource(R.drawable.bg_penny_earned);
            penny_earned_label.setText(getString(R.string.penny_earned));
            penny_earned_label.setTextColor(getResources().getColor(R.color.penny_earned_label));
            penny_earned_view.setVisibility(View.GONE);

            // Ads are back, so the countdown to tomorrow is no longer needed.
            stopComeBackTimer();
        }
        else {

            Utils.dlog("updateHasAdsState - false");

            if (!SLOTS_MODE)
                tv_dollar_sign.setTextColor(getResources().getColor(R.color.title_no_more));

            tv_earned.setTextColor(getResources().getColor(R.color.title_no_more));

            tv_subtitle.setTextColor(getResources().getColor(R.color.subtitle_no_more));

            // Out of ads: the static button shows the no-more-ads image, since the animation is
            // hidden.
            get_coin.setImageResource(R.drawable.button_no_more_ads);

            if (SHOW_UNITY_BUTTON_ANIMATION)
                unityAnimationHide();

            if (!SLOTS_MODE)
                bg_normal.setImageResource(R.drawable.bg_normal_no_more_ads);
            bg_top.setImageResource(R.drawable.bg_top_no_more_ads);
            bg_bottom.setImageResource(R.drawable.bg_bottom_no_more_ads);
            bg_top_left_under.setImageResource(R.drawable.bg_top_left_under_no_more_ads);
            bg_top_left_over.setImageResource(R.drawable.bg_top_left_over_no_more_ads);
            bg_top_right_under.setImageResource(R.drawable.bg_top_right_under_no_more_ads);
            bg_top_right_over.setImageResource(R.drawable.bg_top_right_over_no_more_ads);

            // COMEBACK shows the countdown together with the withdrawal row.
            setBottomState(BottomState.COMEBACK);

            penny_earned_bg.setImageResource(R.drawable.bg_no_more_penny);
            penny_earned_label.setText(getString(R.string.no_more_penny));
            penny_earned_label.setTextColor(getResources().getColor(R.color.no_more_penny));
            // The penny view stays visible with the no-more message instead of briefly showing a
            // credit.
            penny_earned_view.setVisibility(View.VISIBLE);

            // Cleared so no old time shows before the new timer's first tick.
            tv_come_back_time.setText("");

            startComeBackTimer();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Paired with the registration in onResume.
        unregisterNetworkStateReceiver();

        if (mMediationAgent != null) {

            Utils.elog("*** SUPERSONIC - onPause()");
            mMediationAgent.onPause(this);
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////////////

    private boolean unityAnimationReady() {

        return animation_object != null && animation_object.isReady();
    }

    private void unityAnimationHide() {

        // Hiding the animation brings the static button back.
        Utils.elog("*** get_coin: VISIBLE");
        get_coin.setVisibility(View.VISIBLE);
    }

    private void unityAnimationShow() {

        // Showing the animation takes the static button out of the layout.
        Utils.elog("*** get_coin: GONE");
        get_coin.setVisibility(View.GONE);
    }

    private void unityAnimationStop() {
    }

    private void unityAnimationStart() {
    }

    //////////////////////////////////////////////////////////////////////////////////////////////


    private void waiting(boolean show) {

        // Acts only on changes: showing while hidden opens the banner, and hiding while shown
        // closes it. Repeated calls with the same value do nothing.
        Utils.dlog("waiting - " + show);

        if (SHOW_UNITY_BUTTON_ANIMATION) {
            if (show)
                unityAnimationHide();
            else
                unityAnimationShow();
        }

        // waiting_banner's visibility is the only state this method checks.
        if (waiting_banner.getVisibility() == View.VISIBLE) {

            if (!show) {

                waiting_banner.setVisibility(View.GONE);
                banner.setVisibility(View.GONE);

                // The looping frames are stopped so they do not keep running behind a hidden view.
                if (waiting_icon.getDrawable() instanceof AnimationDrawable)
                    ((AnimationDrawable) waiting_icon.getDrawable()).stop();
            }
        }
        else {

            // Showing goes through showWaitingBanner, which also starts or waits for the icon
            // animation.
            if (show)
                showWaitingBanner();
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////////////

    private void networkStateChanged(boolean is_network_available) {

        Utils.dlog("networkStateChanged - " + is_network_available);

        // Same change-only logic as waiting: the banner closes when the network returns and opens
        // when it drops, and repeated reports do nothing.
        if (no_network_banner.getVisibility() == View.VISIBLE) {

            if (is_network_available) {

                no_network_banner.setVisibility(View.GONE);
                banner.setVisibility(View.GONE);
                if (SHOW_UNITY_BUTTON_ANIMATION)
                    unityAnimationShow();
            }
        } else {

            if (!is_network_available)
                showNoNetworkBanner();
        }
    }

    //////////////////////////////////////////////////////////////////

    private Bitmap screenShot(View view) {

        // A view that has not been laid out yet has width 0 and yields null, so the banner then
        // shows no blurred backdrop.
        if (view.getWidth() == 0)
            return null;

        Utils.elog("*** screenShot");

        // Four bytes per pixel, so a 1080 x 1920 root takes 1080 * 1920 * 4 = 8,294,400 bytes.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);

        return bitmap;
    }

    private void showNoNetworkBanner() {

        // The static button is brought back while offline.
        if (SHOW_UNITY_BUTTON_ANIMATION)
            unityAnimationHide();

        showBanner(no_network_banner, R.color.no_network_overlay);
    }

    private void showWaitingBanner() {

        // If the decoded animation is already on the icon it starts at once; otherwise a poller
        // waits for preparation to finish.
        showBanner(waiting_banner, R.color.waiting_overlay);

        // The instanceof check fails while the icon still holds its layout image, which happens
        // until prepareAnimation attaches the decoded drawable.
        if (waiting_icon.getDrawable() instanceof AnimationDrawable) {

            ((AnimationDrawable)waiting_icon.getDrawable()).start();
        }
        else {

            startWaitingForAnimationPreparedTimer();
        }
    }

    private void startWaitingForAnimationPreparedTimer() {

        if (animation_ready_timer == null) {

            // Checks every 200 ms for up to 10 * SEC, about 50 ticks. If preparation has not
            // finished by then, the poller ends and the icon stays still.
            animation_ready_timer = new CountDownTimer(10 * SEC, 200) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // The null check stops a tick that arrives after cancel from running the
                    // start-up twice.
                    if (animation_ready)
                        if (animation_ready_timer != null) {
                            animation_ready_timer.cancel();
                            animation_ready_timer = null;

                            // The animation starts only if the waiting banner is still up.
                            if (waiting_banner.getVisibility() == View.VISIBLE)
                                if (waiting_icon.getDrawable() != null)
                                    if (waiting_icon.getDrawable() instanceof AnimationDrawable)
                                        ((AnimationDrawable) waiting_icon.getDrawable()).start();
                        }
                }

                @Override
                public void onFinish() {

                    // Clearing the field lets a later waiting banner start a new poller.
                    animation_ready_timer = null;
                }
            }.start();
        }
    }



    //////////////////////////////////////////////////////////////////////////////////////////////

    private void showBanner(final View b, final int color_res) {

        // onPreExecute on the main thread hides every banner kind and shows only b inside the
        // tinted container, then captures the root view. doInBackground blurs the capture with
        // radius 14. onPostExecute fades the blurred image in behind the overlay.
        new AsyncTask<Object, Object, Bitmap>() {

            Bitmap screen = null;
            long started;

            @Override
            protected void onPostExecute(Bitmap bmp) {

                Utils.dlog("(TS) - SCREEN CAPTURE FINISHED, time == " + (System.currentTimeMillis() - started) + " (ms)");

                // With no capture, the backdrop is shown empty and the overlay color alone covers
                // the screen.
                if (bmp != null)
                    banner_back.setImageBitmap(bmp);

                banner_back.setVisibility(View.VISIBLE);
                Anim.showView(banner_back);
            }

            @Override
            protected Bitmap doInBackground(Object... params) {

                started = System.currentTimeMillis();

                // Only the blur runs off the main thread, so a large capture does not block the
                // UI.
                return (screen == null) ? null : Blur.fastblur(context, screen, 14);
            }

            @Override
            protected void onPreExecute() {

                Utils.dlog("(TS) - SCREEN CAPTURE STARTED");

                // All banner kinds are hidden first, so only one is ever visible in the shared
                // container.
                no_network_banner.setVisibility(View.GONE);
                waiting_banner.setVisibility(View.GONE);
                no_more_coins_banner.setVisibility(View.GONE);
                banner_back.setVisibility(View.GONE);
                enjoy_banner.setVisibility(View.GONE);

                banner.setVisibility(View.VISIBLE);
                banner_overlay.setVisibility(View.VISIBLE);
                // b is made visible before the capture, so the screenshot may already include it.
                b.setVisibility(View.VISIBLE);

                banner_overlay.setBackgroundColor(getResources().getColor(color_res));

                banner_back.setImageBitmap(null);

                // The capture must happen on the main thread because it draws live views.
                screen = screenShot(findViewById(R.id.root));
            }

        }.execute();
    }

    //////////////////////////////////////////////////////////////////////////////////////////////
    // receive states

    BroadcastReceiver network_state_receiver = null;

    private void registerNetworkStateReceiver() {

        // The receiver is created once and registered again on each resume.
        if (network_state_receiver == null)
            network_state_receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(final Context context, Intent intent) {

                    // An intent without the state extra counts as offline.
                    networkStateChanged(intent.getBooleanExtra(ConnectionReceiver.EXTRA_STATE, false));
                }
            };

        registerReceiver(network_state_receiver, new IntentFilter(ConnectionReceiver.ACTION_SEND_NETWORK_STATE));
    }

    private void unregisterNetworkStateReceiver() {

        // Android throws IllegalArgumentException for a receiver that is not registered, for
        // example a second unregister, and that exception is swallowed.
        try {
            unregisterReceiver(network_state_receiver);
        }
        catch (Exception ignored) {}
    }

    //////////////////////////////////////////////////////////////////////////////////////////////

    public void throwCoin(int coin_res) {

        // Default path: no scaling of distance or duration.
        throwCoin(coin_res, 1, 1, 1);
    }

    private void throwCoin(int coin_res, float mulX, float mulY, float mulDuration) {

        // The listener shows the coin at the start and hides it at the end, and is attached to
        // only one of the two animators.
        final Animator.AnimatorListener animator_listener = new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animator) {

                coin.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {

                coin.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        };

        coin.setImageResource(coin_res);

        Path path = new Path();

        // Keyframes are fractions of throw_surface's size, so the surface must already be laid
        // out; at width 0 every x point is 0.
        int W =  findViewById(R.id.throw_surface).getWidth();
        int H =  findViewById(R.id.throw_surface).getHeight();

        // X and Y run as separate animators with evenly spaced keyframes, 6 for x and 7 for y. For
        // W 1000 and H 2000, x goes 500, 700, 750, 800, 850, 900 and y goes 1000, 800, 1000, 1200,
        // 1600, 2000, 2600, ending below the surface.
        float[] xpoints = {W * 0.5f, W * 0.7f * mulX, W * 0.75f * mulX, W * 0.8f * mulX, W * 0.85f * mulX, W * 0.9f * mulX};
        float[] ypoints = {H * 0.5f, H * 0.4f * mulY, H * 0.5f, H * 0.6f, H * 0.8f, H * 1.0f, H * 1.3f};

        // 600 ms scaled by mulDuration, so 1.3 gives 780 ms.
        final int DX = (int)(600 * mulDuration);
        final int DY = (int)(600 * mulDuration);

        ObjectAnimator oax = ObjectAnimator.ofFloat(coin, View.X, xpoints);
        oax.setInterpolator(new AccelerateDecelerateInterpolator());
        oax.setDuration(DX);
        ObjectAnimator oay = ObjectAnimator.ofFloat(coin, View.Y, ypoints);
        oay.setInterpolator(new AccelerateDecelerateInterpolator());
        oay.setDuration(DY);

        // The listener goes on the longer animator. With equal durations, as on every path shown,
        // it goes on Y.
        if (DX > DY)
            oax.addListener(animator_listener);
        else
            oay.addListener(animator_listener);

        // Made visible before start, so the coin shows even before onAnimationStart runs.
        coin.setVisibility(View.VISIBLE);
        oax.start();
        oay.start();
    }

    public void throwCoinGrowing(int coin_res) {

        // mulY 0.8 changes only the second y keyframe, so for H 2000 the peak rises to 640 instead
        // of 800. The flight also lasts 780 ms.
        throwCoin(coin_res, 0.9f, 0.8f, 1.3f);

        // The grow tween runs on the same view alongside the property animators and lasts 1000 ms,
        // longer than the 780 ms flight.
        Animation coin_grow = AnimationUtils.loadAnimation(context, R.anim.coin_grow);
        coin_grow.setDuration(1000);
        coin.startAnimation(coin_grow);
    }

    @Override
    protected void onDestroy() {

        // Timers are stopped so their callbacks do not touch views after destruction.
        stopComeBackTimer();
        if (animation_ready_timer != null)
            animation_ready_timer.cancel();
        // Images are released before super.onDestroy tears the activity down.
        freeMemory();

        // Lets the license checker release its service connection.
        if (mLicenseChecker != null)
            mLicenseChecker.onDestroy();
        super.onDestroy();
    }

    private void clearAllImages(ViewGroup vg) {

        // Walks the tree depth-first. Image views, subclasses included, lose their drawables, and
        // child groups are visited in turn.
        for(int i = 0; i < vg.getChildCount(); i++) {

            View v = vg.getChildAt(i);

            // An ImageView is never descended into, since the first branch catches it before the
            // ViewGroup check.
            if (v instanceof ImageView)
                ((ImageView) v).setImageDrawable(null);
            else if (v instanceof ViewGroup)
                clearAllImages((ViewGroup)v);
        }
    }

    private void freeMemory() {

        Utils.elog("[onDestroy] - freeMemory");

        // Starts from the root layout, so every image on the screen is cleared.
        clearAllImages((ViewGroup) findViewById(R.id.root));

        button_animation = null;
        waiting_animation = null;

        // Only asks for a collection; the VM may ignore it.
        System.gc();
    }

    protected Rect getTitlePadding() {

        // Hook for subclasses; the default adds no padding.
        return new Rect(0, 0, 0, 0);
    }

    private void setBottomState(BottomState state) {

        boolean slots2 = false;

        // Every bottom element is hidden first and only the requested state's set is shown, which
        // keeps the states mutually exclusive.
        view_withdraw.setVisibility(View.GONE);

        if (SLOTS_MODE)
            slots_start.setVisibility(View.GONE);
        if (slots2)
            title.setVisibility(View.GONE);
        else
            tv_hit_hint.setVisibility(View.GONE);

        lay_process_withdrawal.setVisibility(View.GONE);
        lay_come_back.setVisibility(View.GONE);

        // NORMAL shows the hint, the withdrawal row and, in slots mode, the start button.
        switch (state) {
            case NORMAL: {

                if (SLOTS_MODE)
                    slots_start.setVisibility(View.VISIBLE);

                tv_hit_hint.setVisibility(View.VISIBLE);
                view_withdraw.setVisibility(View.VISIBLE);

                if (slots2)
                    title.setVisibility(View.VISIBLE);

                break;
            }

            // The email form replaces everything else, including the withdrawal row.
            case ENTER_EMAIL: {

                lay_process_withdrawal.setVisibility(View.VISIBLE);
                break;
            }

            // COMEBACK pairs the countdown with the withdrawal row so a withdrawal is still
            // possible.
            case COMEBACK: {

                lay_come_back.setVisibility(View.VISIBLE);
                view_withdraw.setVisibility(View.VISIBLE);
                break;
            }
        }
    }

    /**
     * Handles license results. allow stores the flag that canWithdraw needs, and it persists
     * across launches. dontAllow either retries or shows the alert unless the activity is
     * finishing. applicationError only logs and leaves the flag as it was.
     */
    private class MyLicenseCheckerCallback implements LicenseCheckerCallback {

        @Override
        public void allow(int reason) {

            // Stored before the finishing check, so the flag is kept even if the screen is
            // closing.
            Prefs.putBoolean(context, "KEY_GOOD_LICENSE", true);

            if (!isFinishing())
                Utils.elog("*** LICENCE CHECK: OK ***");
        }

        @Override
        public void dontAllow(int reason) {

            // Nothing is shown once the activity is finishing, which keeps the alert off a closing
            // window.
            if (!isFinishing()) {
                Utils.elog("*** LICENCE CHECK: BAD (!!!) *** reason == " + reason);

                // A RETRY result starts another check instead of the alert; every other denial
                // reason shows it.
                if (reason == Policy.RETRY)
                    checkLicense();
                else
                    badLicense();
            }
        }

        @Override
        public void applicationError(int errorCode) {

            // Errors are only logged. No alert is shown, and the stored flag is left as it was.
            Utils.elog("*** LICENCE CHECK: ERROR (!!!) *** code == " + errorCode);
        }
    }
}
