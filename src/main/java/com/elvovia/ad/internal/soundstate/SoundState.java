package com.elvovia.ad.internal.soundstate;

/**
 * Whether an ad's sound is on.
 */
public enum SoundState {
    ENABLED(true),
    DISABLED(false);

    public final boolean enabled;

    SoundState(boolean enabled) {
        this.enabled = enabled;
    }
}
