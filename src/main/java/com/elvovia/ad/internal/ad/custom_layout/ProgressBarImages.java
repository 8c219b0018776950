package com.elvovia.ad.internal.ad.custom_layout;

import android.support.annotation.NonNull;

import com.elvovia.ad.internal.ad.Ad;
import com.elvovia.ad.internal.ad.ImageResource;

import org.json.JSONObject;

/**
 * The two images of a progress bar: the full-width background and the growing progress.
 */
public class ProgressBarImages {
    public final ImageResource backgroundImage;
    public final ImageResource progressImage;

    public ProgressBarImages(@NonNull JSONObject json, @NonNull Ad ad) {
        this.backgroundImage = ad.image(json.optJSONObject("backgroundImage"));
        this.progressImage = ad.image(json.optJSONObject("progressImage"));
    }
}
