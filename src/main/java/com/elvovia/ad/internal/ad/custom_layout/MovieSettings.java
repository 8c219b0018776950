/*
 * Wraps an optional movie source. With no source object the field stays null; a present one
 * registers its movie file with the ad.
 */
package com.elvovia.ad.internal.ad.custom_layout;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.elvovia.ad.internal.ad.Ad;

import org.json.JSONObject;

/**
 * A movie element.
 */
public class MovieSettings {
    @Nullable
    public final MovieSource source;

    public MovieSettings(@NonNull JSONObject json, @NonNull Ad ad) {
        JSONObject source = json.optJSONObject("source");
        this.source = source != null ? new MovieSource(source, ad) : null;
    }
}
