/*
 * Reads a movie ad's format JSON into four optional sections: primary and secondary legacy
 * settings, the end card, and the overlay button corners. Each section is parsed by its own class
 * only when its key holds a JSON object. A missing key, or one holding any other value, leaves
 * that field null, so readers must check each field before use.
 */
package com.elvovia.ad.internal.ad.format_config;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.elvovia.ad.internal.ad.Ad;
import com.elvovia.ad.internal.ad.legacy_config.ButtonLayoutConfig;
import com.elvovia.ad.internal.ad.legacy_config.PrimaryLegacyConfig;
import com.elvovia.ad.internal.ad.legacy_config.SecondaryLegacyConfig;

import org.json.JSONObject;

/**
 * How a movie ad's slot shows it: tap action and buttons, end card, and the overlay's corners.
 */
public class FormatConfig {
    @Nullable
    public final PrimaryLegacyConfig primaryLegacyConfig;
    @Nullable
    public final SecondaryLegacyConfig secondaryLegacyConfig;
    @Nullable
    public final EndCardConfig endCard;
    @Nullable
    public final ButtonLayoutConfig overlayButtons;

    public FormatConfig(@NonNull JSONObject json, @NonNull Ad ad) {
        JSONObject primary = json.optJSONObject("primaryLegacyConfig");
        JSONObject secondary = json.optJSONObject("secondaryLegacyConfig");
        JSONObject endCard = json.optJSONObject("endCard");
        JSONObject buttons = json.optJSONObject("overlayButtons");
        this.primaryLegacyConfig = primary != null ? new PrimaryLegacyConfig(primary) : null;
        this.secondaryLegacyConfig = secondary != null ? new SecondaryLegacyConfig(secondary) : null;
        // The end card is the only section that also receives the ad.
        this.endCard = endCard != null ? new EndCardConfig(endCard, ad) : null;
        this.overlayButtons = buttons != null ? new ButtonLayoutConfig(buttons) : null;
    }
}
