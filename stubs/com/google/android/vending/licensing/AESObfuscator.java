package com.google.android.vending.licensing;

/** Stand-in for the licensing library's obfuscator: nothing is cached here, so it only holds its keys. */
public class AESObfuscator implements Obfuscator {
    private final byte[] salt;
    private final String application_id, device_id;

    public AESObfuscator(byte[] salt, String application_id, String device_id) {
        this.salt = salt;
        this.application_id = application_id;
        this.device_id = device_id;
    }
}
