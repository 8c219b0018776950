package com.elvovia.ad.internal.ad.custom_layout;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import org.json.JSONObject;

/**
 * When an element or a clickable area shows: by the viewport percentage and related images, by
 * whether the ad is on screen, and by whether its movie is playing.
 */
public class DisplayCondition {
    public static class RangeCondition {
        public enum Type {
            ALWAYS,
            WITH_RELATED_IMAGES,
            WITHOUT_RELATED_IMAGES,
            VIEWPORT_RANGE,
            VIEWPORT_MIN_WITHOUT_RELATED_IMAGES
        }

        @NonNull
        public final Type type;
        /** Inclusive, in percent. */
        @Nullable
        public final Integer min;
        /** Exclusive, in percent. */
        @Nullable
        public final Integer max;

        RangeCondition(@NonNull JSONObject json) {
            this.type = Type.valueOf(json.optString("type", "ALWAYS"));
            this.min = json.has("min") ? json.optInt("min") : null;
            this.max = json.has("max") ? json.optInt("max") : null;
        }
    }

    public enum VisibilityCondition {
        ANY,
        VISIBLE,
        NOT_VISIBLE
    }

    public enum RealityCondition {
        ANY,
        REAL,
        NOT_REAL
    }

    @Nullable
    public final RangeCondition rangeCondition;
    @NonNull
    public final VisibilityCondition visibilityCondition;
    @NonNull
    public final RealityCondition realityCondition;

    public DisplayCondition(@NonNull JSONObject json) {
        JSONObject range = json.optJSONObject("rangeCondition");
        this.rangeCondition = range != null ? new RangeCondition(range) : null;
        this.visibilityCondition = VisibilityCondition.valueOf(json.optString("visibilityCondition", "ANY"));
        this.realityCondition = RealityCondition.valueOf(json.optString("realityCondition", "ANY"));
    }
}
