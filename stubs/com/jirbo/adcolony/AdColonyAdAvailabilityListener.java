package com.jirbo.adcolony;

/** Stand-in for the AdColony SDK's availability listener; see AdColony. */
public interface AdColonyAdAvailabilityListener {
    void onAdColonyAdAvailabilityChange(boolean available, String zone_id);
}
