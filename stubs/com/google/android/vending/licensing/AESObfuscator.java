package com.google.android.vending.licensing;

/** Stand-in for the licensing library's obfuscator: nothing is cached here, so it has nothing to hide. */
public class AESObfuscator implements Obfuscator {
    public AESObfuscator(byte[] salt, String application_id, String device_id) {
    }
}
