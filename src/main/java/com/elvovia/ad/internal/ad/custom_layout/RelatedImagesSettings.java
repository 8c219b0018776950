/*
 * Reads a row of related images: an optional background colour and an ordered list of images, each
 * registered with the Ad for download.
 */
package com.elvovia.ad.internal.ad.custom_layout;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.elvovia.ad.internal.ad.Ad;
import com.elvovia.ad.internal.ad.ImageResource;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of related images.
 */
public class RelatedImagesSettings {
    @Nullable
    public final String backgroundColor;
    @NonNull
    public final List<ImageResource> images = new ArrayList<>();

    public RelatedImagesSettings(@NonNull JSONObject json, @NonNull Ad ad) {
        // Null when absent; unlike CountdownStyle, no default colour is filled in.
        this.backgroundColor = json.optString("backgroundColor", null);
        JSONArray list = json.optJSONArray("images");
        // A missing array gives an empty list. A non-object entry passes null to ad.image and adds
        // a null image.
        for (int i = 0; list != null && i < list.length(); i++) {
            images.add(ad.image(list.optJSONObject(i)));
        }
    }
}
