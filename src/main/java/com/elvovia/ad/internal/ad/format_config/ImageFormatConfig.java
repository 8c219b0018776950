/*
 * Reads an image end card's two rectangles from JSON; the image rectangle is optional while the
 * click rectangle is always built.
 */
package com.elvovia.ad.internal.ad.format_config;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import org.json.JSONObject;

/**
 * An image end card: where the ad's image and its click area sit, in creative pixels.
 */
public class ImageFormatConfig {
    public static class Rect {
        public final int x;
        public final int y;
        public final int width;
        public final int height;

        /**
         * Each missing coordinate or size reads as 0.
         */
        Rect(@NonNull JSONObject json) {
            this.x = json.optInt("x");
            this.y = json.optInt("y");
            this.width = json.optInt("width");
            this.height = json.optInt("height");
        }
    }

    @Nullable
    public final Rect imageRect;
    @NonNull
    public final Rect clickRect;

    public ImageFormatConfig(@NonNull JSONObject json) {
        JSONObject image = json.optJSONObject("imageRect");
        this.imageRect = image != null ? new Rect(image) : null;
        JSONObject click = json.optJSONObject("clickRect");
        // A missing clickRect becomes a rectangle with x=0, y=0, width=0 and height=0, so
        // clickRect is never null.
        this.clickRect = new Rect(click != null ? click : new JSONObject());
    }
}
