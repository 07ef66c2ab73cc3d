package com.applovin.sdk;

import android.content.Context;

/** Stand-in for the AppLovin SDK (ad services are not rebuilt): it has nothing to set up. */
public class AppLovinSdk {
    public static void initializeSdk(Context context) {
    }
}
