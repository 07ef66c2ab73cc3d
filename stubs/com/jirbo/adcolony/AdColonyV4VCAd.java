package com.jirbo.adcolony;

/** Stand-in for the AdColony SDK's rewarded ad: it plays the zone's loaded video; see AdColony. */
public class AdColonyV4VCAd extends AdColonyAd {
    private final String zone_id;
    private AdColonyAdListener listener;

    public AdColonyV4VCAd(String zone_id) {
        this.zone_id = zone_id;
    }

    public AdColonyV4VCAd withListener(AdColonyAdListener listener) {
        this.listener = listener;
        return this;
    }

    /** Asks for the zone's next video when none is loaded. */
    public boolean isReady() {
        AdColony.load(zone_id);
        return AdColony.loader(zone_id).isLoaded();
    }

    public void show() {
        if (!AdColony.loader(zone_id).use()) return;
        if (listener != null) listener.onAdColonyAdStarted(this);
        for (AdColonyV4VCListener l : AdColony.v4vc_listeners) l.onAdColonyV4VCReward(new AdColonyV4VCReward(true));
        if (listener != null) listener.onAdColonyAdAttemptFinished(this);
    }
}
