package stubs;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in helper shared by the ad SDK stand-ins in stubs/ (not an SDK's own class): the ad of one
 * slot (a zone, a location, or an SDK's one video) of the app. It loads on the main looper
 * LOAD_MS after it is asked for, and only while the device has a connected network. Once shown it
 * is used up until the next load.
 */
public class AdLoader {
    public static final int LOAD_MS = 1000;

    private static final Map<Context, Map<String, AdLoader>> loaders = new WeakHashMap<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean loaded = false;

    /** The loader of this app's slot. */
    public static AdLoader of(Context context, String slot) {
        Context app = context.getApplicationContext();
        if (!loaders.containsKey(app)) loaders.put(app, new HashMap<String, AdLoader>());
        Map<String, AdLoader> slots = loaders.get(app);
        if (!slots.containsKey(slot)) slots.put(slot, new AdLoader());
        return slots.get(slot);
    }

    /** Asks for an ad unless one is loaded or loading; one of the two callbacks follows. */
    public void load(final Context context, final Runnable on_loaded, final Runnable on_failed) {
        // The pending load is the message itself, keyed by this loader.
        if (loaded || handler.hasMessages(0, this)) return;
        handler.postAtTime(new Runnable() {
            @Override
            public void run() {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = cm.getActiveNetworkInfo();
                loaded = info != null && info.isConnected();
                Runnable callback = loaded ? on_loaded : on_failed;
                if (callback != null) callback.run();
            }
        }, this, SystemClock.uptimeMillis() + LOAD_MS);
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Takes the loaded ad for a show; false when there was none. */
    public boolean use() {
        boolean was_loaded = loaded;
        loaded = false;
        return was_loaded;
    }
}
