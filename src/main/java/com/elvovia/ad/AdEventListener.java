package com.elvovia.ad;

import android.support.annotation.NonNull;

import com.elvovia.ad.internal.ad.Ad;

/**
 * Hears the ads that leave the cache.
 */
public interface AdEventListener {
    void onAdRemoved(@NonNull Ad ad);
}
