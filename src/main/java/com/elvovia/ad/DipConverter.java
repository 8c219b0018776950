/*
 * Rounds dp times the display density to the nearest whole pixel.
 */
package com.elvovia.ad;

import android.content.Context;

/**
 * Converts density-independent pixels to pixels on this device.
 */
public class DipConverter {
    private final float density;

    public DipConverter(Context context) {
        this.density = context.getResources().getDisplayMetrics().density;
    }

    public float getDensity() {
        return density;
    }

    public int dpToPx(int dp) {
        // Adding 0.5 before the cast rounds half up for positive values: 3 dp at density 1.5 gives
        // 4.5 + 0.5 = 5 px.
        return (int) (dp * density + 0.5f);
    }
}
