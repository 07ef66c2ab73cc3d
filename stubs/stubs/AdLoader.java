package stubs;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in helper shared by the ad SDK stand-ins in stubs/ (not an SDK's own class): one ad, which
 * loads on the main looper LOAD_MS after it is asked for, and only while the device has a
 * connected network. Once shown it is used up until the next load.
 */
public class AdLoader {
    public static final int LOAD_MS = 1000;

    private boolean loading = false, loaded = false;

    /** Asks for an ad unless one is loaded or loading; one of the two callbacks follows. */
    public void load(final Context context, final Runnable on_loaded, final Runnable on_failed) {
        if (loaded || loading) return;
        loading = true;
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                loading = false;
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = cm.getActiveNetworkInfo();
                loaded = info != null && info.isConnected();
                Runnable callback = loaded ? on_loaded : on_failed;
                if (callback != null) callback.run();
            }
        }, LOAD_MS);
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
