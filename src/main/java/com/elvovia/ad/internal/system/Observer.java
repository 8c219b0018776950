package com.elvovia.ad.internal.system;

/**
 * Told when the app comes to the foreground or leaves it.
 */
public interface Observer {
    void onResume();

    void onPause();
}
