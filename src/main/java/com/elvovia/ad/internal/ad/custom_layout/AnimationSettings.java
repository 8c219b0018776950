/*
 * Reads a frame animation from JSON and registers each frame image with the owning Ad, so the
 * frames download with it.
 */
package com.elvovia.ad.internal.ad.custom_layout;

import android.support.annotation.NonNull;

import com.elvovia.ad.internal.ad.Ad;
import com.elvovia.ad.internal.ad.ImageResource;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A frame animation: its images, each shown for frameDurationMs, in a loop.
 */
public class AnimationSettings {
    @NonNull
    public final List<ImageResource> frames = new ArrayList<>();
    public final int frameDurationMs;

    public AnimationSettings(@NonNull JSONObject json, @NonNull Ad ad) {
        // Defaults to 100 ms per frame, which is 10 frames a second.
        this.frameDurationMs = json.optInt("frameDurationMs", 100);
        JSONArray list = json.optJSONArray("frames");
        // A missing frames array leaves the list empty. An entry that isn't an object makes
        // ad.image get null, and a null frame is added.
        for (int i = 0; list != null && i < list.length(); i++) {
            frames.add(ad.image(list.optJSONObject(i)));
        }
    }
}
