package com.google.android.vending.licensing;

import android.content.Context;

/**
 * Stand-in for the Google Play licensing checker. Its licence server is not here, so every check
 * is refused: checkAccess answers dontAllow(Policy.NOT_LICENSED).
 */
public class LicenseChecker {
    public LicenseChecker(Context context, Policy policy, String public_key) {
    }

    public void checkAccess(LicenseCheckerCallback callback) {
        callback.dontAllow(Policy.NOT_LICENSED);
    }

    public void onDestroy() {
    }
}
