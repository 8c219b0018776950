package com.elvovia.ad;

import android.view.View;

/**
 * Tells how far a scroll position is from showing a bounce ad for its target view.
 */
public class ScrollVisibilityTracker {
    /**
     * The distance (px) of a scroll position past the target's top plus the inset; zero or less
     * means the ad belongs on screen.
     */
    public static class ScrollCalculator {
        public final View targetView;

        public ScrollCalculator(View targetView) {
            this.targetView = targetView;
        }

        public int calculate(int scrollY, int inset) {
            return scrollY - targetView.getTop() - inset;
        }
    }

    public final ScrollCalculator scrollCalculator;
    public final int inset;

    public ScrollVisibilityTracker(View targetView, int inset) {
        this.scrollCalculator = new ScrollCalculator(targetView);
        this.inset = inset;
    }
}
