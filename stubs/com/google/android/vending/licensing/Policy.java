package com.google.android.vending.licensing;

/** Stand-in for the Google Play licensing library's policy (the library is not served). */
public interface Policy {
    int LICENSED = 0x0100;
    int NOT_LICENSED = 0x0231;
    int RETRY = 0x0123;
}
