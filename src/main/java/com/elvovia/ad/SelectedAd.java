package com.elvovia.ad;

import android.support.annotation.NonNull;

import com.elvovia.ad.internal.ad.Ad;

/**
 * The ad a controller chose from the cache for its slot.
 */
public class SelectedAd {
    @NonNull
    public final Ad ad;

    public SelectedAd(@NonNull Ad ad) {
        this.ad = ad;
    }
}
