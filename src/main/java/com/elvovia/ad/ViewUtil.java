package com.elvovia.ad;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

/**
 * Small view helpers the ad views share.
 */
public class ViewUtil {
    /** Detaches the view from its parent; a null or detached view is left alone. */
    public static void removeFromParent(@Nullable View view) {
        if (view == null) {
            return;
        }
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }

    /** Parses a colour written as RRGGBB or AARRGGBB, with or without a leading #. */
    public static int parseColor(String color) {
        return Color.parseColor(color.startsWith("#") ? color : "#" + color);
    }

    public static void setBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }

    /** Stops the view's animation and detaches it; null is left alone. */
    public static void clearView(@Nullable View view) {
        if (view != null) {
            AdViewUtils.clearViewAnimation(view);
            removeFromParent(view);
        }
    }

    /** True when the view or one of its ancestors is not visible, or it is not on screen. */
    public static boolean isHidden(View view) {
        return !view.isShown();
    }
}
