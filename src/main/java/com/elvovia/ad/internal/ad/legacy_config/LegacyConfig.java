/*
 * Reads from JSON when an end card's close, retry and sound buttons appear and how large each one
 * is, with a fallback for each key that is left out.
 */
package com.elvovia.ad.internal.ad.legacy_config;

import android.support.annotation.NonNull;

import org.json.JSONObject;

/**
 * When an end card's close, retry and sound buttons show, and each one's size as a share of the
 * screen width.
 */
public class LegacyConfig {
    @NonNull
    public final DisplayTiming closeButtonTiming;
    @NonNull
    public final DisplayTiming retryButtonTiming;
    @NonNull
    public final DisplayTiming toggleButtonTiming;
    public final double closeButtonMarginRatio;
    public final double retryButtonMarginRatio;
    public final double toggleButtonMarginRatio;

    public LegacyConfig(@NonNull JSONObject json) {
        // An absent timing means NEVER; a name that matches no DisplayTiming constant makes
        // valueOf throw IllegalArgumentException, so the whole constructor fails.
        this.closeButtonTiming = DisplayTiming.valueOf(json.optString("closeButtonTiming", "NEVER"));
        this.retryButtonTiming = DisplayTiming.valueOf(json.optString("retryButtonTiming", "NEVER"));
        this.toggleButtonTiming = DisplayTiming.valueOf(json.optString("toggleButtonTiming", "NEVER"));
        // An absent ratio, or one that can't be read as a number, gives 0.1.
        this.closeButtonMarginRatio = json.optDouble("closeButtonMarginRatio", 0.1);
        this.retryButtonMarginRatio = json.optDouble("retryButtonMarginRatio", 0.1);
        this.toggleButtonMarginRatio = json.optDouble("toggleButtonMarginRatio", 0.1);
    }
}
