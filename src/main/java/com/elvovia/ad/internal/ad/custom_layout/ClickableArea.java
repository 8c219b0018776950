/*
 * Parses a tappable rectangle from JSON. Any absent position, size or zIndex reads as 0 through
 * optInt.
 */
package com.elvovia.ad.internal.ad.custom_layout;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import org.json.JSONObject;

/**
 * A rectangle of the layout, in layout units, that a tap opens the landing page from.
 */
public class ClickableArea {
    public final int left;
    public final int top;
    public final int width;
    public final int height;
    /**
     * An area without a zIndex gets 0, so such areas tie with each other.
     */
    public final int zIndex;
    @Nullable
    public final DisplayCondition condition;

    public ClickableArea(@NonNull JSONObject json) {
        this.left = json.optInt("left");
        this.top = json.optInt("top");
        this.width = json.optInt("width");
        this.height = json.optInt("height");
        this.zIndex = json.optInt("zIndex");
        JSONObject condition = json.optJSONObject("condition");
        // Null when no condition object is given. Otherwise the area's showing depends on the
        // parsed DisplayCondition.
        this.condition = condition != null ? new DisplayCondition(condition) : null;
    }
}
