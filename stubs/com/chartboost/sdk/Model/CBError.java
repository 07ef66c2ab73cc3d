package com.chartboost.sdk.Model;

/** Stand-in for the Chartboost SDK's errors (the SDK is not served); see Chartboost. */
public class CBError {
    public enum CBImpressionError {
        INTERNET_UNAVAILABLE
    }
}
