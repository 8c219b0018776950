package com.elvovia.ad;

/**
 * Hears which percentage of a tracked ad view is on screen, and the screen's orientation.
 */
public interface ViewportListener {
    void onViewportChanged(int percent, int orientation);
}
