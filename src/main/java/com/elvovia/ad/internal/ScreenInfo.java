package com.elvovia.ad.internal;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

/**
 * Sizes in pixels an ad's views are placed by: the ad's drawn size, the view's box, the screen,
 * the area the ad is displayed in, and the ad's position.
 */
public class ScreenInfo {
    public static class Size {
        public final int width;
        public final int height;

        public Size(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    /** The display area: a size, named apart from the ad's own sizes. */
    public static class Area extends Size {
        public Area(int width, int height) {
            super(width, height);
        }
    }

    public final Size adSize;
    public final Size viewSize;
    public final Size screenSize;
    public final Area displayArea;
    public final Point adPosition;

    public ScreenInfo(Context context, Size adSize, Size viewSize, Point adPosition) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        this.adSize = adSize;
        this.viewSize = viewSize;
        this.screenSize = new Size(metrics.widthPixels, metrics.heightPixels);
        this.displayArea = new Area(metrics.widthPixels, metrics.heightPixels);
        this.adPosition = adPosition;
    }
}
