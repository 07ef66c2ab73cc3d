/*
 * Collects static helpers: opening asset or content URIs, loading fonts, a clock span in three
 * font weights, balance storage through Prefs, dp/px conversion, seconds until local midnight, a
 * rough email check, device identifiers, a blocking withdrawal mail, permission requests, a device
 * snapshot, a ranged random number and a one-shot timer. Identifiers follow two paths. getUUID,
 * getDeviceId and getAdvertisingId fill the mail body. UserData is sent through a NetHelper
 * request whose good() callback sets KEY_USER_DATA_SENT, so later sendUserData calls skip the
 * send.
 */
package com.dorvino.base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.dorvino.base.R;
import com.dorvino.base.activity.BaseActivity;
import com.dorvino.base.helper.NetHelper;
import com.dorvino.base.mail.Mail;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONObject;

public class Utils
{
	private static final String DEBUG_TAG = "debug_base";
    private static final String EMAIL_ADDRESS_FROM = "payments@mail.example";
    private static final String EMAIL_ADDRESS_TO = "payments@mail.example";
    private static final String EMAIL_PASSWORD = "EMAIL_PASSWORD_PLACEHOLDER";
	/**
	 * Passed with every request from checkAndRequestPermission; the activity's permission-result
	 * callback receives this code.
	 */
	private static final int PERMISSION_REQUEST_CODE = 101;

    public static InputStream openStream(Context context, Uri uri) throws IOException
	{
        InputStream is;
        // Only file URIs whose path starts with /android_asset/ are read from the app's assets;
        // every other URI goes to the ContentResolver.
        if(uri != null && uri.getScheme() != null && uri.getScheme().equals("file") && uri.getPath().startsWith("/android_asset/"))
		{
            String path = uri.getPath();
            String filename = path.replace("/android_asset/", "");
            is = context.getAssets().open(filename);
        }
        else
            is = context.getContentResolver().openInputStream(uri);
        return is;
    }

	public static void setTypeface(Context context, TextView view, int r_typeface)
	{
		// r_typeface is a string resource whose text is the font's asset path; a new Typeface is
		// loaded on every call.
		Typeface type_face = Typeface.createFromAsset(context.getAssets(), context.getString(r_typeface));
		view.setTypeface(type_face);
	}

	/**
	 * Expects text shaped like HH:MM:SS. Characters 0-1, 3-4 and 6-7 each get their own weight,
	 * and the separators at 2 and 5 keep the view's font. Text shorter than 8 characters makes
	 * setSpan throw.
	 */
	public static SpannableStringBuilder getTimeSpan(Context context, String text)
	{
		// Each font is loaded once, on first use, and reused from the static cache below.
		if(font_hours == null)
			font_hours = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.typeface_pf_din_text_pro_medium));
		if(font_minutes == null)
			font_minutes = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.typeface_pf_din_text_pro_light));
		if(font_seconds == null)
			font_seconds = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.typeface_pf_din_text_pro_extrathin));
		SpannableStringBuilder SSB = new SpannableStringBuilder(text);
		SSB.setSpan(new CustomTypefaceSpan("", font_hours), 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		SSB.setSpan(new CustomTypefaceSpan("", font_minutes), 3, 5, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		SSB.setSpan(new CustomTypefaceSpan("", font_seconds), 6, 8, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		return SSB;
	}

	private static Typeface font_hours = null, font_minutes = null, font_seconds = null;

	/**
	 * Applies a concrete Typeface object rather than a family name; the base class is given "" as
	 * its family.
	 */
	private static class CustomTypefaceSpan extends TypefaceSpan
	{
		private final Typeface newType;
		
		public CustomTypefaceSpan(String family, Typeface type)
		{
			super(family);
			newType = type;
		}

		@Override
		public void updateDrawState(TextPaint ds)
		{
			applyCustomTypeFace(ds, newType);
		}

		@Override
		public void updateMeasureState(TextPaint paint)
		{
			applyCustomTypeFace(paint, newType);
		}

		/**
		 * Simulates bold or italic that the surrounding text asked for but the new font lacks.
		 * Example: old style BOLD_ITALIC (3) and tf style BOLD (1) give fake = 3 & ~1 = 2, so only
		 * italic is faked, with a -0.25 skew.
		 */
		private static void applyCustomTypeFace(Paint paint, Typeface tf)
		{
			Typeface old = paint.getTypeface();
			int oldStyle = old == null ? 0 : old.getStyle();
			int fake = oldStyle & ~tf.getStyle();
			if((fake & Typeface.BOLD) != 0)
				paint.setFakeBoldText(true);
			if((fake & Typeface.ITALIC) != 0)
				paint.setTextSkewX(-0.25f);
			paint.setTypeface(tf);
		}
	}

	public static int getBalance(Context context)
	{
		// In slots mode, a user with no stored balance starts at 1000; otherwise a missing balance
		// reads as 0.
		return BaseActivity.SLOTS_MODE ? Prefs.getIntDef(context, Prefs.KEY_BALANCE, 1000) : Prefs.getInt(context, Prefs.KEY_BALANCE);
	}

	public static void setBalance(Context context, int balance)
	{
		Prefs.putInt(context, Prefs.KEY_BALANCE, balance);
	}

	public static void dlog(String key)
	{
		Log.d(DEBUG_TAG, key);
	}
	public static void elog(String key)
	{
        Log.e(DEBUG_TAG, key);
    }
	public static void elog(String tag, String key)
	{
        Log.e(tag, key);
    }

	public static int dpToPx(int value)
	{
		// Uses the system display density and truncates toward zero. At density 1.5, 10 dp gives
		// 15 px, and 3 dp gives 4 (4.5 truncated).
		return (int)(value * Resources.getSystem().getDisplayMetrics().density);
	}

	public static int pxToDp(int value)
	{
		// The inverse conversion, also truncated: at density 1.5, 15 px gives 10 dp.
		return (int)(value / Resources.getSystem().getDisplayMetrics().density);
	}

	/**
	 * Adds the zone offset to UTC milliseconds to get local wall time, then takes the time elapsed
	 * in the current day. Example: at local 23:00:00 the day has used 82,800,000 ms, so 86,400,000
	 * - 82,800,000 = 3,600,000 ms, or 3600 s. At exactly midnight the result is 86400, not 0.
	 */
	public static int getSecondsToTheDayEnd()
	{
		long dms = System.currentTimeMillis();
		int utcOffset = TimeZone.getDefault().getOffset(dms);
		dms += utcOffset;
		long dmod = 24 * 60 * 60 * 1000;
		// Adding dmod before the modulo keeps the remainder non-negative even if dms were
		// negative.
		long d = dmod - ((dms + dmod) % dmod);
		return (int)(d / 1000);
	}

	/**
	 * Narrows text with negative letter spacing on API 21 and later, where setLetterSpacing
	 * exists; older versions shrink glyph width to 85% instead.
	 */
	public static void restrictText(TextView text)
	{
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			text.setLetterSpacing(-0.05f);
		else
			text.setTextScaleX(0.85f);
	}
	
	public static boolean isGoodEmailAddress(String email)
	{
		// Loose check: exactly one '@', not at either end, and a '.' anywhere. "a@b" fails because
		// it has no dot, while "a.b@c" passes even though its dot comes before the '@'.
		return email != null && email.length() != 0 && email.contains("@") && !email.startsWith("@") && !email.endsWith("@") && email.indexOf('@') == email.lastIndexOf('@') && email.contains(".");
	}

    /**
     * Generated once and stored, so it stays stable across launches until KEY_UUID is cleared.
     */
    private static String getUUID(Context context)
	{
        String uuid = Prefs.getString(context, Prefs.KEY_UUID);
        if(uuid == null)
        {
            uuid = UUID.randomUUID().toString();
            Prefs.putString(context, Prefs.KEY_UUID, uuid);
        }
        return uuid;
    }

    public static String getDeviceId(Context context)
	{
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Any lookup failure propagates as an exception; the advertising ID client refuses calls made
     * on the main thread.
     */
    public static String getAdvertisingId(Context context) throws Exception
	{
        return AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
    }

    /**
     * Blocks while it builds a JSON body (stored UUID, Android ID, advertising ID, the given
     * address and a sum of 25) and mails it. Returns mail.send()'s result, or false if any step
     * throws. An advertising ID failure therefore aborts the whole request.
     */
    public static boolean sendWithdrawalRequestSync(Context context, String paypal)
	{
		boolean result = false;
		try
		{
			JSONObject data = new JSONObject();
			data.put("UUID", getUUID(context));
			data.put("DeviceId", getDeviceId(context));
			data.put("IDFA", getAdvertisingId(context));
			data.put("paypal", paypal);
			data.put("sum", 25);
			Mail mail = new Mail(EMAIL_ADDRESS_FROM, EMAIL_PASSWORD);
			String[] toArr = { EMAIL_ADDRESS_TO };
			mail.setTo(toArr);
			mail.setFrom(EMAIL_ADDRESS_FROM);
			mail.setSubject("Withdrawal request [" + context.getPackageName() + "]");
			mail.setBody(data.toString());
			result = mail.send();
		}
		catch(Exception ex)
		{
			elog("sendWithdrawalRequestSync EX: " + ex.toString());
		}
        return result;
    }

	/**
	 * Returns true only when the permission is already granted. Otherwise it starts the system
	 * request and returns false, and the answer arrives later in the activity's callback.
	 */
	public static boolean checkAndRequestPermission(final Activity activity, String permission)
	{
		boolean res = true;
		if(ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED)
		{
			ActivityCompat.requestPermissions(activity, new String[] { permission }, PERMISSION_REQUEST_CODE);
			res = false;
		}
		return res;
	}

    /**
     * Snapshot of device and network properties, all stored as strings and read at construction.
     * Because the constructor reads advertising info, it must run off the main thread, as
     * sendUserData does.
     */
    public static class UserData
    {
        public String idfa, android_id;
        public String screen_width, screen_height, screen_dpi, locale, brand, manufacturer, model, serial, display, fingerprint, device, id, product;
        public String getNetworkOperatorName = "", getSimCountryIso = "", getNetworkType = "", getSimOperator = "", getNetworkCountryIso = "", getPhoneType = "", getMacAddress = "";
        /**
         * Telephony, Wi-Fi and ad-tracking fields start as "" so they stay non-null when their
         * source is unavailable.
         */
        public String adTrackingEnabled = ""; //BOOL

        public UserData(Context context)
        {
            WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
            Display screen = wm.getDefaultDisplay();

            try
            {
                idfa = getAdvertisingId(context);
            }
            catch(Exception e)
            {
                // A failed lookup stores "ERROR" instead of aborting construction.
                idfa = "ERROR";
            }
            android_id = getDeviceId(context);

            //device scheme specs
            screen_width = screen.getWidth() + "";
            screen_height = screen.getHeight() + "";
            // Holds DisplayMetrics.toString(), which includes density, dpi and size together
            // rather than a single number.
            screen_dpi = context.getResources().getDisplayMetrics().toString();

            locale = Locale.getDefault().getCountry() + "_" + Locale.getDefault().getLanguage();

            brand = android.os.Build.BRAND;
            manufacturer = android.os.Build.MANUFACTURER;
            model = android.os.Build.MODEL;

            serial = android.os.Build.SERIAL;
            display = android.os.Build.DISPLAY;

            fingerprint = android.os.Build.FINGERPRINT;
            device = android.os.Build.DEVICE;
            id = android.os.Build.ID;
            product = android.os.Build.PRODUCT;

            TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            WifiManager manWifi = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiinfo = manWifi.getConnectionInfo();

            // Without a telephony service these fields keep "".
            if(tm != null)
            {
                getNetworkOperatorName = tm.getNetworkOperatorName();
                getSimCountryIso = tm.getSimCountryIso();
                getNetworkType = tm.getNetworkType() + "";
                getSimOperator = tm.getSimOperator();
                getNetworkCountryIso = tm.getNetworkCountryIso();
                getPhoneType = tm.getPhoneType() + "";
            }

            if(wifiinfo != null)
                getMacAddress = wifiinfo.getMacAddress();

			try
			{
				boolean lat = AdvertisingIdClient.getAdvertisingIdInfo(context).isLimitAdTrackingEnabled();
				// Inverted: stores "true" when the user has not limited ad tracking. If this
				// second lookup fails, the field stays "".
				adTrackingEnabled = "" + !lat;
			}
			catch(Exception e) {}
        }
    }

    public static void sendUserData(final Context context)
	{
        // The flag is set only in good(), so a failed send leaves it false and the next call tries
        // again.
        if(!Prefs.getBoolean(context, Prefs.KEY_USER_DATA_SENT))
        {
            new Thread()
            {
                public void run()
                {
                    try
                    {
                        UserData ud = new UserData(context);
                        // UserData does not override toString, so this logs only the class name
                        // and hash.
                        dlog("user info ready: " + ud.toString());
                        // sync() runs the request on this worker thread, keeping the network call
                        // off the caller's thread.
                        new NetHelper.Request(context, NetHelper.requestSendUserData(ud))
                        {
							@Override
                            protected void good()
                            {
                                Prefs.putBoolean(context, Prefs.KEY_USER_DATA_SENT, true);
                            }
                        }.sync();
                    }
                    catch(Exception e)
                    {
                        elog("sendUserData() EX: " + e.toString());
                    }
                }
            }.start();
        }
    }

    /**
     * Returns 0 when N < 1 and 1 when N == 1. Otherwise nextInt(N-1) gives 0..N-2, and adding 2
     * gives 2..N. For example, N=5 yields 2 to 5, so 1 never appears once N > 1.
     */
    public static int rand(int N)
    {
        if(N < 1)
            return 0;
        else if(N == 1)
            return 1;
        else
            return new Random().nextInt(N-1) + 2;
    }
	
	/**
	 * Constructing an instance schedules the task: a CountDownTimer whose tick interval equals its
	 * length calls task() once, after delay ms.
	 */
	public static abstract class DelayedTask
	{
		public DelayedTask(int delay)
		{
			(new CountDownTimer(delay, delay)
			{
				public void onTick(long millisUntilFinished){}
				public void onFinish()
				{
					task();
				}
			}).start();
		}
		public abstract void task();
	}
}
