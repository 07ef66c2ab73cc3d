/*
 * Wraps one private SharedPreferences file, named by SHARED_PREF, in static helpers. Each call
 * looks that file up again from the given Context. Every write uses commit(), so the calling
 * thread blocks until the value is stored. Getters return fixed defaults (null, 0 or false) for
 * missing keys unless a *Def variant is given its own default. String sets are written only
 * through addToStringSet, which reads the set, copies it, adds a value and stores it back.
 */
package com.dorvino.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

public class Prefs
{
	/**
	 * Keys shared with callers; each constant's value equals its own name, so keys stay distinct
	 * as long as the names do.
	 */
	public static final String KEY_ROOT_GRANTED = "KEY_ROOT_GRANTED", KEY_UUID = "KEY_UUID", KEY_BALANCE = "KEY_BALANCE", KEY_PAYPAL_EMAIL = "KEY_PAYPAL_EMAIL", KEY_INSTALLED_APPS = "KEY_INSTALLED_APPS", KEY_INSTALLING_APPS_COUNT = "KEY_INSTALLING_APPS_COUNT", KEY_INSTALLED_APPS_TOTAL_COUNT = "KEY_INSTALLED_APPS_TOTAL_COUNT";
	public static final String KEY_USER_DATA_SENT = "KEY_USER_DATA_SENT", KEY_GOOD_LICENSE = "KEY_GOOD_LICENSE", KEY_WAS_FIRST_PRESENT = "KEY_WAS_FIRST_PRESENT", KEY_LINKED_PACKAGE = "KEY_LINKED_PACKAGE";
	public static final String KEY_DOWNLOAD_STARTED = "KEY_DOWNLOAD_STARTED";
	public static final String KEY_LAST_REWARD_TS = "KEY_LAST_REWARD_TS";

	/**
	 * Fallbacks for keys that were never written. getString returns null, which lets getUUID
	 * detect a missing value.
	 */
	public static final String DEFAULT_STRING = null;
	public static final int DEFAULT_INT = 0;
	public static final long DEFAULT_LONG = 0;
	public static final boolean DEFAULT_BOOLEAN = false;

	public static final String SHARED_PREF = "SHARED_PREF";

	public static void clearKeys(Context context)
	{
		SharedPreferences sp = context.getSharedPreferences(SHARED_PREF, Context.MODE_PRIVATE);
		// clear() removes every key in this file, including KEY_UUID, so getUUID generates a new
		// identifier on its next call.
		sp.edit().clear().commit();
	}

	public static void clearKey(Context context, String key)
	{
		SharedPreferences sp = context.getSharedPreferences(SHARED_PREF, Context.MODE_PRIVATE);
		// Removing a key that is not present leaves the stored data unchanged.
		sp.edit().remove(key).commit();
	}

	public static boolean getBoolean(Context context, String key)
	{
		SharedPreferences sp = context.getSharedPreferences(SHARED_PREF, Context.MODE_PRIVATE);
        return sp.getBoolean(key, DEFAULT_BOOLEAN);
	}
    /**
     * Same lookup as getBoolean, but the caller chooses the value returned when the key is absent.
     */
    public static boolean getBooleanDef(Context context, String key, boolean def)
    {
        SharedPreferences sp = context.getSharedPreferences(SHARED_PREF, Context.MODE_PRIVATE);
        return sp.getBoolean(key, def);
    }

	public static String getString(Context context, String key)
	{
		SharedPreferences sp = context.getSharedPreferences(SHARED_PREF, Context.MODE_PRIVATE);
        return sp.getString(key, DEFAULT_STRING);
	}
    public static String getStringDef(Context context, String key, String def)
    {
        SharedPreferences sp = context.getSharedPreferences(SHARED_PREF, Context.MODE_PRIVATE);
        return sp.getString(key, def);
    }

	public static int getInt(Context context, String key)
	{
		SharedPreferences sp = context.getSharedPreferences(SHARED_PREF, Context.MODE_PRIVATE);
        return sp.getInt(key, DEFAULT_INT);
	}
    /**
     * Lets a caller use a non-zero starting value for a missing key; Utils.getBalance uses this to
     * start at 1000.
     */
    public static int getIntDef(Context context, String key, int def)
    {
        SharedPreferences sp = context.getSharedPreferences(SHARED_PREF, Context.MODE_PRIVATE);
        return sp.getInt(key, def);
    }

	public static long getLong(Context context, String key)
	{
		SharedPreferences sp = context.getSharedPreferences(SHARED_PREF, Context.MODE_PRIVATE);
		return sp.getLong(key, DEFAULT_LONG);
	}

	public static Set<String> getStringSet(Context context, String key)
	{
		SharedPreferences sp = context.getSharedPreferences(SHARED_PREF, Context.MODE_PRIVATE);
		// Returns null, not an empty set, when the key is missing; addToStringSet checks for that
		// case.
		return sp.getStringSet(key, null);
	}

	public static void putBoolean(Context context, String key, boolean value)
	{
		SharedPreferences sp = context.getSharedPreferences(SHARED_PREF, Context.MODE_PRIVATE);
        // commit() writes on the calling thread, and its boolean success result is discarded here.
        sp.edit().putBoolean(key, value).commit();
	}

	public static void putString(Context context, String key, String value)
	{
		SharedPreferences sp = context.getSharedPreferences(SHARED_PREF, Context.MODE_PRIVATE);
        sp.edit().putString(key, value).commit();
	}

	public static void putInt(Context context, String key, int value)
	{
		SharedPreferences sp = context.getSharedPreferences(SHARED_PREF, Context.MODE_PRIVATE);
        	sp.edit().putInt(key, value).commit();
	}

	public static void putLong(Context context, String key, long value)
	{
		SharedPreferences sp = context.getSharedPreferences(SHARED_PREF, Context.MODE_PRIVATE);
        	sp.edit().putLong(key, value).commit();
	}
	
	/**
	 * Private, so addToStringSet is the only path that writes a set.
	 */
	private static void putStringSet(Context context, String key, Set<String> data)
	{
		SharedPreferences sp = context.getSharedPreferences(SHARED_PREF, Context.MODE_PRIVATE);
		sp.edit().putStringSet(key, data).commit();
	}
	
	/**
	 * Adding a value that is already present leaves the set unchanged, because HashSet keeps no
	 * duplicates, but the file is still rewritten. For example, {"a"} plus "a" stays {"a"}.
	 */
	public static void addToStringSet(Context context, String key, String value)
	{
		Set<String> set = getStringSet(context, key);
		if(set == null)
			set = new HashSet<>();
		else // a copy: the set that preferences return must not be changed
			set = new HashSet<>(set);
		set.add(value);
		putStringSet(context, key, set);
	}
}
