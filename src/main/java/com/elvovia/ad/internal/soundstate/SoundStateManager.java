package com.elvovia.ad.internal.soundstate;

import android.support.annotation.NonNull;

/**
 * Holds the sound setting that every new ad starts from. Reads and writes of state hold lock.
 */
public class SoundStateManager {
    @NonNull
    public final Object lock = new Object();
    @NonNull
    public SoundStateSetting state = new SoundStateSetting(SoundState.ENABLED, null);

    @NonNull
    public SoundStateSetting currentState() {
        synchronized (lock) {
            return state;
        }
    }
}
