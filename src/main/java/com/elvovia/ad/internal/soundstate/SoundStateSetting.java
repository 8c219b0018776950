package com.elvovia.ad.internal.soundstate;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * The SDK-wide sound state, and the state the app specified, which wins when there is one.
 */
public class SoundStateSetting {
    @NonNull
    public final SoundState sdkSoundState;
    @Nullable
    public final SoundState appSpecifiedSoundState;

    public SoundStateSetting(@NonNull SoundState sdkSoundState, @Nullable SoundState appSpecifiedSoundState) {
        this.sdkSoundState = sdkSoundState;
        this.appSpecifiedSoundState = appSpecifiedSoundState;
    }

    @NonNull
    public SoundState merge() {
        return appSpecifiedSoundState != null ? appSpecifiedSoundState : sdkSoundState;
    }
}
