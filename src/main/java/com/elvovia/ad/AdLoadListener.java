package com.elvovia.ad;

import android.support.annotation.NonNull;

import com.elvovia.ad.internal.CachedAdSet;

/**
 * Hears the end of one ad delivery.
 */
public interface AdLoadListener {
    void onAdsLoaded(@NonNull CachedAdSet adSet);

    void onLoadFailed(@NonNull Exception e);
}
