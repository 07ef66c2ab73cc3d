package com.vungle.publisher;

/** Stand-in for the Vungle SDK's orientation setting (the SDK is not served); see VunglePub. */
public enum Orientation {
    matchVideo
}
