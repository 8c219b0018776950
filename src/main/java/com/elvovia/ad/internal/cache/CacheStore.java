package com.elvovia.ad.internal.cache;

import android.support.annotation.NonNull;

/**
 * Holds the current snapshot of the ad cache. Updates run one at a time, each on the snapshot the
 * previous one left.
 */
public class CacheStore {
    public interface Updater {
        CacheSnapshot apply(CacheSnapshot snapshot);
    }

    @NonNull
    private CacheSnapshot snapshot;

    public CacheStore(@NonNull CacheSnapshot initial) {
        this.snapshot = initial;
    }

    @NonNull
    public synchronized CacheSnapshot get() {
        return snapshot;
    }

    public synchronized void update(@NonNull Updater updater) {
        snapshot = updater.apply(snapshot);
    }
}
