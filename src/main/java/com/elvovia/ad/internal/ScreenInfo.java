package com.elvovia.ad.internal;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

import com.elvovia.ad.AdLayout;

/**
 * Sizes in pixels an ad's views are placed by: the ad's drawn size, the view's box, the screen
 * that end cards are laid against (for these inline ads, the view's box), the area the ad is
 * displayed in, and the ad's position.
 */
public class ScreenInfo {
    /** A size in pixels, as the ad's layout measures it. */
    public static class Size extends AdLayout.Size {
        public Size(int width, int height) {
            super(width, height);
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
        this.screenSize = viewSize;
        this.displayArea = new Area(metrics.widthPixels, metrics.heightPixels);
        this.adPosition = adPosition;
    }
}
