package com.supersonicads.sdk;

/** Stand-in for Supersonic's advertiser factory; see SSAAdvertiser. */
public class SSAFactory {
    private static final SSAAdvertiser advertiser = new SSAAdvertiser();

    public static SSAAdvertiser getAdvertiserInstance() {
        return advertiser;
    }
}
