package com.vungle.publisher;

import android.content.Context;

import stubs.AdLoader;

/**
 * Stand-in for the Vungle SDK (ad services are not rebuilt): init loads one video through
 * AdLoader, and playAd plays it at once, with no screen, as a completed view.
 */
public class VunglePub {
    private static final VunglePub instance = new VunglePub();
    private static final int VIDEO_MS = 15000;

    private final AdConfig global_config = new AdConfig();
    private EventListener[] listeners = new EventListener[0];
    private Context context;

    public static VunglePub getInstance() {
        return instance;
    }

    public void init(Context context, String app_id) {
        this.context = context;
        load();
    }

    private void load() {
        loader().load(context, new Runnable() {
            @Override
            public void run() {
                for (EventListener l : listeners) l.onAdPlayableChanged(true);
            }
        }, new Runnable() {
            @Override
            public void run() {
                for (EventListener l : listeners) l.onAdUnavailable("no network");
            }
        });
    }

    private AdLoader loader() {
        return AdLoader.of(context, "video");
    }

    public void setEventListeners(EventListener... listeners) {
        this.listeners = listeners;
    }

    public AdConfig getGlobalAdConfig() {
        return global_config;
    }

    /** Asks for the next video when none is loaded. */
    public boolean isAdPlayable() {
        load();
        return loader().isLoaded();
    }

    public void playAd(AdConfig config) {
        if (!loader().use()) return;
        for (EventListener l : listeners) {
            l.onAdPlayableChanged(false);
            l.onAdStart();
            l.onVideoView(true, VIDEO_MS, VIDEO_MS);
            l.onAdEnd(true);
        }
    }

    public void onResume() {
    }

    public void onPause() {
    }
}
