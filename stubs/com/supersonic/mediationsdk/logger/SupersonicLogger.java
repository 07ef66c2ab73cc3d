package com.supersonic.mediationsdk.logger;

/** Stand-in for the Supersonic SDK's logger tags; see sdk.Supersonic. */
public class SupersonicLogger {
    public enum SupersonicTag {
        API,
        ADAPTER_CALLBACK
    }
}
