package com.elvovia.ad.internal;

/**
 * Told of the movie's position and duration (ms) as it plays.
 */
public interface ProgressUpdateListener {
    void onProgressUpdate(int position, int duration);
}
