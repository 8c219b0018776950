package com.elvovia.ad.internal.ad.custom_layout;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.elvovia.ad.internal.ad.Ad;

import org.json.JSONObject;

/**
 * A remaining-time element: a progress bar of two images when it has them, else a countdown.
 */
public class RemainingTimeSettings {
    @NonNull
    public final CountdownStyle countdown;
    @Nullable
    public final ProgressBarImages progressBar;

    public RemainingTimeSettings(@NonNull JSONObject json, @NonNull Ad ad) {
        JSONObject countdown = json.optJSONObject("countdown");
        JSONObject bar = json.optJSONObject("progressBar");
        this.countdown = new CountdownStyle(countdown != null ? countdown : new JSONObject());
        this.progressBar = bar != null ? new ProgressBarImages(bar, ad) : null;
    }
}
