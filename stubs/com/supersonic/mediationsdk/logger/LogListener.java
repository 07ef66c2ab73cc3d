package com.supersonic.mediationsdk.logger;

/** Stand-in for the Supersonic SDK's log listener; see sdk.Supersonic. */
public interface LogListener {
    void onLog(SupersonicLogger.SupersonicTag tag, String message, int level);
}
