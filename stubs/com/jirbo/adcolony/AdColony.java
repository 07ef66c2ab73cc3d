package com.jirbo.adcolony;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import stubs.AdLoader;

/**
 * Stand-in for the AdColony SDK (ad services are not rebuilt): configure loads one video per zone
 * through AdLoader and reports it to the availability listeners; AdColonyV4VCAd plays it at once,
 * with no screen, as a successful view.
 */
public class AdColony {
    static final List<AdColonyV4VCListener> v4vc_listeners = new ArrayList<>();
    private static final List<AdColonyAdAvailabilityListener> availability_listeners = new ArrayList<>();
    private static Activity activity;

    public static void configure(Activity activity, String client_options, String app_id, String... zone_ids) {
        AdColony.activity = activity;
        v4vc_listeners.clear();
        availability_listeners.clear();
        for (String zone_id : zone_ids) load(zone_id);
    }

    static AdLoader loader(String zone_id) {
        return AdLoader.of(activity, zone_id);
    }

    static void load(final String zone_id) {
        loader(zone_id).load(activity, new Runnable() {
            @Override
            public void run() {
                for (AdColonyAdAvailabilityListener l : availability_listeners) l.onAdColonyAdAvailabilityChange(true, zone_id);
            }
        }, new Runnable() {
            @Override
            public void run() {
                for (AdColonyAdAvailabilityListener l : availability_listeners) l.onAdColonyAdAvailabilityChange(false, zone_id);
            }
        });
    }

    public static void addV4VCListener(AdColonyV4VCListener listener) {
        v4vc_listeners.add(listener);
    }

    public static void addAdAvailabilityListener(AdColonyAdAvailabilityListener listener) {
        availability_listeners.add(listener);
    }

    public static void resume(Activity activity) {
        AdColony.activity = activity;
    }

    public static void pause() {
    }
}
