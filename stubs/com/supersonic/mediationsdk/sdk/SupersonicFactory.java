package com.supersonic.mediationsdk.sdk;

/** Stand-in for the Supersonic SDK's factory: one agent for the whole app; see Supersonic. */
public class SupersonicFactory {
    private static final Supersonic instance = new Supersonic();

    public static Supersonic getInstance() {
        return instance;
    }
}
