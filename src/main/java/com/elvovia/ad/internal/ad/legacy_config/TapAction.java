package com.elvovia.ad.internal.ad.legacy_config;

import android.support.annotation.NonNull;

import org.json.JSONObject;

/**
 * What a tap on the playing movie does, once playback has passed enabledAfterMs.
 */
public class TapAction {
    public enum Type {
        NONE,
        LANDING_PAGE,
        CLICK_THROUGH,
        UNSUPPORTED,
        SOUND_TOGGLE
    }

    @NonNull
    public final Integer enabledAfterMs;
    @NonNull
    public final Type type;

    public TapAction(@NonNull JSONObject json) {
        this.enabledAfterMs = json.optInt("enabledAfterMs");
        this.type = Type.valueOf(json.optString("type", "NONE"));
    }
}
