package com.elvovia.ad.internal.ad.legacy_config;

import android.support.annotation.NonNull;

import org.json.JSONObject;

/**
 * The corners of the icon and the countdown over a playing movie.
 */
public class ButtonLayoutConfig {
    @NonNull
    public final ButtonPosition iconPosition;
    @NonNull
    public final ButtonPosition countdownPosition;

    public ButtonLayoutConfig(@NonNull JSONObject json) {
        this.iconPosition = ButtonPosition.valueOf(json.optString("iconPosition", "NONE"));
        this.countdownPosition = ButtonPosition.valueOf(json.optString("countdownPosition", "NONE"));
    }
}
