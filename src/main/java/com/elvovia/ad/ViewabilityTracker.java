/*
 * Keeps a listener and a last percentage for each view, both in weak maps. A listener is called on
 * the first refresh after its view is tracked, and then only when the percentage changes.
 */
package com.elvovia.ad;

import android.graphics.Rect;
import android.view.View;

import java.util.ArrayList;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Measures which percentage of each tracked ad view is on screen, on every AdViewUpdateTimer tick
 * once tracking has started, and tells the view's listener when it changes. Views are held weakly.
 */
public class ViewabilityTracker implements AdViewRefreshable {
    private final AdViewUpdateTimer timer;
    private final Map<View, ViewportListener> listeners = new WeakHashMap<>();
    /**
     * The last percent reported per view. A missing entry makes the next refresh report the view.
     */
    private final Map<View, Integer> percents = new WeakHashMap<>();
    private boolean tracking = false;

    public ViewabilityTracker(AdViewUpdateTimer timer) {
        this.timer = timer;
    }

    public void track(View view, ViewportListener listener) {
        listeners.put(view, listener);
    }

    public void startTracking() {
        if (!tracking) {
            tracking = true;
            timer.addAdView(this);
        }
    }

    @Override
    public void refresh() {
        // The loop runs over a copy, so a listener can call track without a
        // ConcurrentModificationException.
        for (Map.Entry<View, ViewportListener> entry : new ArrayList<>(listeners.entrySet())) {
            View view = entry.getKey();
            int percent = visiblePercent(view);
            Integer previous = percents.put(view, percent);
            // Comparing against the unboxed int keeps the comparison by value.
            if (previous == null || previous != percent) {
                entry.getValue().onViewportChanged(percent, view.getResources().getConfiguration().orientation);
            }
        }
    }

    static int visiblePercent(View view) {
        Rect visible = new Rect();
        // The area is a long so that the product below cannot overflow int. A view with zero width
        // or height counts as 0%.
        long area = (long) view.getWidth() * view.getHeight();
        if (area == 0 || !view.isShown() || !view.getGlobalVisibleRect(visible)) {
            return 0;
        }
        // Example: a 200x100 view with 200x50 visible gives 100 * 10000 / 20000 = 50. The integer
        // division rounds down.
        return (int) (100L * visible.width() * visible.height() / area);
    }
}
