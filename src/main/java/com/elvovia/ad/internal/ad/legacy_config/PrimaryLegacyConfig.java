/*
 * Reads a format's tap action and end card button layout from JSON; each part is parsed only when
 * its key holds an object and is null otherwise, so callers must check both.
 */
package com.elvovia.ad.internal.ad.legacy_config;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import org.json.JSONObject;

/**
 * The tap action and end card buttons of a W300_H250 ad.
 */
public class PrimaryLegacyConfig {
    @Nullable
    public final TapAction tapAction;
    @Nullable
    public final LegacyConfig layoutConfig;

    public PrimaryLegacyConfig(@NonNull JSONObject json) {
        JSONObject tap = json.optJSONObject("tapAction");
        JSONObject layout = json.optJSONObject("layoutConfig");
        this.tapAction = tap != null ? new TapAction(tap) : null;
        this.layoutConfig = layout != null ? new LegacyConfig(layout) : null;
    }
}
