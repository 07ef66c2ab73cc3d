package com.jirbo.adcolony;

/** Stand-in for the AdColony SDK's ad (the SDK is not served); see AdColony. */
public class AdColonyAd {
}
