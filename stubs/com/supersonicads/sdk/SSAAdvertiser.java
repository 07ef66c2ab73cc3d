package com.supersonicads.sdk;

import android.content.Context;

/** Stand-in for Supersonic's advertiser reporting (not served): there is nowhere to report to. */
public class SSAAdvertiser {
    public void reportAppStarted(Context context) {
    }
}
