package com.google.android.vending.licensing;

import android.content.Context;

/** Stand-in for the licensing library's server-managed policy; see LicenseChecker. */
public class ServerManagedPolicy implements Policy {
    public ServerManagedPolicy(Context context, Obfuscator obfuscator) {
    }
}
