package com.vungle.publisher;

/** Stand-in for the Vungle SDK's play settings; a video here has no screen to apply them to. */
public class AdConfig {
    private boolean sound_enabled, back_button_immediately_enabled, incentivized;
    private Orientation orientation = Orientation.autoRotate;

    public void setSoundEnabled(boolean sound_enabled) {
        this.sound_enabled = sound_enabled;
    }

    public void setOrientation(Orientation orientation) {
        this.orientation = orientation;
    }

    public void setBackButtonImmediatelyEnabled(boolean enabled) {
        this.back_button_immediately_enabled = enabled;
    }

    public void setIncentivized(boolean incentivized) {
        this.incentivized = incentivized;
    }
}
