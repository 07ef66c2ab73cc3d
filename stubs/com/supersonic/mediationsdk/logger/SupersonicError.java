package com.supersonic.mediationsdk.logger;

/** Stand-in for the Supersonic SDK's error (the SDK is not served); see sdk.Supersonic. */
public class SupersonicError {
    private final int code;
    private final String message;

    public SupersonicError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getErrorCode() {
        return code;
    }

    public String getErrorMessage() {
        return message;
    }
}
