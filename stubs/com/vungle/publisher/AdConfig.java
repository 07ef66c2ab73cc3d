package com.vungle.publisher;

/** Stand-in for the Vungle SDK's play settings; a video here has no screen to apply them to. */
public class AdConfig {
    public void setSoundEnabled(boolean sound_enabled) {
    }

    public void setOrientation(Orientation orientation) {
    }

    public void setBackButtonImmediatelyEnabled(boolean enabled) {
    }

    public void setIncentivized(boolean incentivized) {
    }
}
