package com.elvovia.ad.internal;

/**
 * Told which percentage of an ad view is on screen, and the screen's orientation.
 */
public interface ViewportAware {
    void onViewportChanged(int percent, int orientation);
}
