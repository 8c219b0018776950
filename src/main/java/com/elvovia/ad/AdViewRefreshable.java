package com.elvovia.ad;

/**
 * An ad view that AdViewUpdateTimer refreshes on the main thread.
 */
public interface AdViewRefreshable {
    void refresh();
}
