package com.elvovia.ad.internal.ad.custom_layout;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.elvovia.ad.internal.ad.Ad;
import com.elvovia.ad.internal.ad.AdResource;

import org.json.JSONObject;

/**
 * The movie file a layout plays; without one, the ad's own movie.
 */
public class MovieSource {
    @Nullable
    public final AdResource movie;

    public MovieSource(@NonNull JSONObject json, @NonNull Ad ad) {
        this.movie = ad.resource(json.optJSONObject("movie"));
    }
}
