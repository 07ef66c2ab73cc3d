package com.google.android.vending.licensing;

/** Stand-in for the licensing library's cache obfuscator type; see AESObfuscator. */
public interface Obfuscator {
}
