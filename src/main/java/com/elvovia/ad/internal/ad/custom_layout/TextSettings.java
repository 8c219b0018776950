/*
 * Reads a text element's style from JSON. Alignment defaults to CENTER, text colour to black, and
 * background to 00000000, which is fully transparent in AARRGGBB. The flags default to false.
 */
package com.elvovia.ad.internal.ad.custom_layout;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import org.json.JSONObject;

/**
 * A text element; "<br>" breaks lines. padding and textSize are in layout units.
 */
public class TextSettings {
    public enum Alignment {
        CENTER,
        START,
        END
    }

    @NonNull
    public final String text;
    @NonNull
    public final Alignment alignment;
    @NonNull
    public final String textColor;
    @NonNull
    public final String backgroundColor;
    public final boolean hasBorder;
    public final boolean isBold;
    @Nullable
    public final Integer padding;
    @Nullable
    public final Integer textSize;

    public TextSettings(@NonNull JSONObject json) {
        this.text = json.optString("text");
        // An unknown alignment name makes valueOf throw IllegalArgumentException.
        this.alignment = Alignment.valueOf(json.optString("alignment", "CENTER"));
        this.textColor = json.optString("textColor", "000000");
        this.backgroundColor = json.optString("backgroundColor", "00000000");
        this.hasBorder = json.optBoolean("hasBorder");
        this.isBold = json.optBoolean("isBold");
        // has() keeps an absent padding or textSize null, apart from an explicit 0; optInt alone
        // would give 0 for both.
        this.padding = json.has("padding") ? json.optInt("padding") : null;
        this.textSize = json.has("textSize") ? json.optInt("textSize") : null;
    }
}
