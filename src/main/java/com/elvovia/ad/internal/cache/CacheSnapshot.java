package com.elvovia.ad.internal.cache;

import android.support.annotation.NonNull;

import com.elvovia.ad.AdConfig;
import com.elvovia.ad.internal.CachedAdSet;

/**
 * One immutable state of the ad cache, stamped with the time (ms) it was made.
 */
public class CacheSnapshot {
    @NonNull
    public final CachedAdSet adSet;
    @NonNull
    public final AdConfig mediaConfig;
    public final long timestamp;

    public CacheSnapshot(@NonNull CachedAdSet adSet, @NonNull AdConfig mediaConfig, long timestamp) {
        this.adSet = adSet;
        this.mediaConfig = mediaConfig;
        this.timestamp = timestamp;
    }
}
