/*
 * Reads the countdown colours from JSON and gives each absent one a default, so no field is ever
 * null.
 */
package com.elvovia.ad.internal.ad.custom_layout;

import android.support.annotation.NonNull;

import org.json.JSONObject;

/**
 * The colours (RRGGBB or AARRGGBB) of a countdown and its progress circle.
 */
public class CountdownStyle {
    @NonNull
    public final String textColor;
    @NonNull
    public final String arcColor;
    @NonNull
    public final String progressColor;
    @NonNull
    public final String backgroundColor;

    public CountdownStyle(@NonNull JSONObject json) {
        this.textColor = json.optString("textColor", "ffffff");
        this.arcColor = json.optString("arcColor", "808080");
        this.progressColor = json.optString("progressColor", "ffffff");
        // The default is AARRGGBB: black with alpha 0x80, roughly half opaque, behind white text
        // and progress over a grey arc.
        this.backgroundColor = json.optString("backgroundColor", "80000000");
    }
}
