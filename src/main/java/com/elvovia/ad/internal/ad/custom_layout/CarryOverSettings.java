package com.elvovia.ad.internal.ad.custom_layout;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.elvovia.ad.internal.ad.Ad;
import com.elvovia.ad.internal.ad.ImageResource;

import org.json.JSONObject;

/**
 * A carry-over element: the image that stays in the layout beside the movie.
 */
public class CarryOverSettings {
    @Nullable
    public final ImageResource image;

    public CarryOverSettings(@NonNull JSONObject json, @NonNull Ad ad) {
        this.image = ad.image(json.optJSONObject("image"));
    }
}
